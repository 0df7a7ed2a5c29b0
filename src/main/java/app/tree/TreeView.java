/*
 * A RowSelectTree that opens its model recursively. expand starts at the root at level 0 and
 * descends, opening each node after its children are handled, and stops at the depth limit or at
 * nodes a NodePredicate matches.
 */
package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The tree column of a tree table: a row-selecting tree over the session's nodes that opens to a
 * chosen depth.
 */
class TreeView extends RowSelectTree {
    private static final long serialVersionUID = 1L;

    private final Session session;

    TreeView(Session session, DefaultMutableTreeNode root) {
        super(root);
        this.session = session;
    }

    /**
     * Opens every path down to depth levels below the root; nodes the predicate accepts stay
     * closed. With collapse set, the paths at the depth limit are closed.
     */
    void expand(int depth, NodePredicate stop, boolean collapse) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
        if (root != null)
            expand(new TreePath(root), 0, depth, stop, collapse);
    }

    private void expand(TreePath path, int level, int depth, NodePredicate stop, boolean collapse) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // Leaves return before the limit check, so they are never collapsed.
        if (node.isLeaf())
            return;
        // The root (level 0) is never tested against the predicate. With depth 2, the root and its
        // children are opened, while the grandchildren stay closed, or are closed when collapse is
        // set.
        if (level >= depth || stop != null && level > 0 && stop.matches(node)) {
            if (collapse)
                collapsePath(path);
            return;
        }
        for (int i = 0; i < node.getChildCount(); i++)
            expand(path.pathByAddingChild(node.getChildAt(i)), level + 1, depth, stop, collapse);
        expandPath(path);
    }
}
