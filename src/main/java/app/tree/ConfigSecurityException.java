/*
 * Checked exception with no message or cause, built only by its no-argument constructor.
 */
package app.tree;

/**
 * Thrown when opening a document or a connection is refused or cancelled; the caller gives up quietly.
 */
public class ConfigSecurityException extends Exception {

    public ConfigSecurityException() {
        super();
    }
}
