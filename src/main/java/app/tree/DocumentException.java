/*
 * Checked exception that carries a message and, optionally, the cause that made a property
 * document unreadable.
 */
package app.tree;

/** A property document that cannot be read. */
public class DocumentException extends Exception {

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
