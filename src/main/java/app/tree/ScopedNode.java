/*
 * Pairs a scope with one of its target nodes. getScopeType and getOwner delegate to the scope, so
 * all nodes of one scope share its value and its table.
 */
package app.tree;

/** One target node of a scope in the lazy tree. */
public class ScopedNode {
    private final Scope scope;
    private final TreeNode3 node;

    public ScopedNode(Scope scope, TreeNode3 node) {
        this.scope = scope;
        this.node = node;
    }

    public Scope getScope() {
        return scope;
    }

    public TreeNode3 getNode() {
        return node;
    }

    /** the value the scope is seen under */
    public NamedItem getScopeType() {
        return scope.getValue();
    }

    /** the item whose values are shown under this node */
    public Object getOwner() {
        // Declared as Object, though it returns the scope's TreeNode3 table.
        return scope.getTable();
    }

    @Override
    public String toString() {
        // Displays as the target node, not as the scope.
        return String.valueOf(node);
    }
}
