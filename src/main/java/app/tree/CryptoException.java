/*
 * Unchecked exception, so cancelling a prompt can abort the work without throws clauses.
 */
package app.tree;

/**
 * Thrown when the user cancels a password prompt, so an encrypted document is neither read nor written.
 */
public class CryptoException extends RuntimeException {

    public CryptoException() {
        super();
    }
}
