/*
 * Checked exception that CipherReader throws when a stream lacks the expected header codes or
 * version.
 */
package app.tree;

/**
 * Thrown when data is not in the expected (encrypted) form.
 */
public class CipherException extends Exception {

    public CipherException() {
        super();
    }

    public CipherException(String message) {
        super(message);
    }
}
