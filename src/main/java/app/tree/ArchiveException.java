/*
 * A checked exception that carries only a message and no cause.
 */
package app.tree;

/**
 * Thrown when the content of a document or table cannot be read into the model.
 */
public class ArchiveException extends Exception {

    public ArchiveException(String message) {
        super(message);
    }
}
