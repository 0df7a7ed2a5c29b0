/*
 * Holds a source node, a target node and the percentage between them, all set once in the
 * constructor and final afterwards.
 */
package app.tree;

/** How far one node depends on another: the two nodes and the percentage matrix between them. */
public class DependencyInfo {
    private final TreeNode3 source;
    private final TreeNode3 target;
    private final Percentage share;

    public DependencyInfo(TreeNode3 source, TreeNode3 target, Percentage share) {
        this.source = source;
        this.target = target;
        this.share = share;
    }
}
