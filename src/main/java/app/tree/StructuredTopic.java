package app.tree;

/**
 * A topic whose labels take their kind (control, question, see) from the file they are read from.
 */
public interface StructuredTopic {
}
