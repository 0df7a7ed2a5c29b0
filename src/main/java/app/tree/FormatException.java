/*
 * Checked exception that carries only a message.
 */
package app.tree;

/**
 * Thrown when an encrypted file is damaged or cut short.
 */
public class FormatException extends Exception {

    public FormatException(String message) {
        super(message);
    }
}
