/*
 * Checked exception for markup that cannot be parsed, carrying what was expected, what was found
 * and a detail text; the detail text is also handed to the superclass as the message, so
 * getMessage and getDetails return the same string.
 */
package app.tree;

/**
 * Thrown when markup text cannot be parsed: what was expected, what was found, and a message
 * that tells where.
 */
public class ParseException2 extends Exception {

    private final String expected;
    private final String found;
    private final String details;

    public ParseException2(String expected, String found, String details) {
        super(details);
        this.expected = expected;
        this.found = found;
        this.details = details;
    }

    public String getDetails() {
        return details;
    }
}
