/*
 * Wraps a DependencyGraph so it can act as the root of a tree: one object serves as the key for
 * its children, as the starting class and as the shown text.
 */
package app.tree;

/**
 * The root of a dependency tree: stands for the whole class-hierarchy store.
 */
class GraphRoot {
    private final DependencyGraph graph;

    GraphRoot(DependencyGraph graph) {
        this.graph = graph;
    }

    /** The key the root's children are kept under. */
    Object getTarget() {
        // The graph itself is the key, so lookups by this root match any other entry keyed by the
        // same graph.
        return this.graph;
    }

    /** The class the hierarchy starts at. */
    Ability asNode() {
        // Reads the graph's object node each time it is called.
        return this.graph.getObjectNode();
    }

    @Override
    public String toString() {
        // Shows the graph's own text; String.valueOf gives "null" for a null graph.
        return String.valueOf(this.graph);
    }
}
