/*
 * Carries the expected text, the found text and the details unchanged to ParseException2.
 */
package app.tree;

/**
 * A parse error raised by the block parser of the markup loader.
 */
public class MarkupException extends ParseException2 {

    public MarkupException(String expected, String found, String details) {
        super(expected, found, details);
    }
}
