/*
 * Immutable bundle of an ApiLevel, a parent Item and a Column entry, read back through static
 * accessors taking the context.
 */
package app.tree;

class NodeContext {
    private final ApiLevel source;
    private final Item parent;
    private final Column entry;
    private final int depth;

    NodeContext(final ApiLevel source, final Item parent, final Column entry) {
        this.source = source;
        this.parent = parent;
        this.entry = entry;
        // Depth is read from the parent once here and not refreshed; a null parent fails at this
        // line.
        this.depth = parent.getDepth();
    }

    static Column getEntry(final NodeContext nodeContext) {
        return nodeContext.entry;
    }

    static ApiLevel getSource(final NodeContext nodeContext) {
        return nodeContext.source;
    }

    static Item getParent(final NodeContext nodeContext) {
        return nodeContext.parent;
    }

    static int getDepth(final NodeContext nodeContext) {
        return nodeContext.depth;
    }
}
