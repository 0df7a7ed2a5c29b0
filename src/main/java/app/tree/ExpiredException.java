package app.tree;

/**
 * Thrown when a document needs an edition of the program whose right to use has run out.
 */
public class ExpiredException extends RuntimeException {
}
