/*
 * A JTree whose model wraps a given root of DefaultMutableTreeNodes, with a recursive
 * expand-to-depth, a search for the node that holds a user object, and selection helpers built on
 * that search. An optional predicate set with setFilter marks the nodes that expandToDepth leaves
 * closed when the caller gives no stop test of its own.
 */
package app.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree over DefaultMutableTreeNodes that opens to a chosen depth. Nodes that the filter
 * accepts are leaves of the view: they are never expanded.
 */
class BaseTree extends JTree {

    private final Session session;
    private NodePredicate filter;

    BaseTree(DefaultMutableTreeNode root) {
        this(null, root);
    }

    BaseTree(Session session, DefaultMutableTreeNode root) {
        super(new DefaultTreeModel(root));
        this.session = session;
        // Root handles are shown so the user can open and close the root's children.
        setShowsRootHandles(true);
    }

    void setFilter(NodePredicate filter) {
        this.filter = filter;
    }

    DefaultMutableTreeNode getRoot() {
        return (DefaultMutableTreeNode) getModel().getRoot();
    }

    /**
     * Opens every path down to depth levels below the root; nodes the predicate (or else
     * the tree's filter) accepts stay closed. With collapse set, deeper levels are closed.
     */
    void expandToDepth(int depth, NodePredicate stop, boolean collapse) {
        // A stop predicate passed in replaces the tree's filter for this call only; when both are
        // null, only the depth limits the expansion.
        NodePredicate test = stop != null ? stop : filter;
        DefaultMutableTreeNode root = getRoot();
        if (root != null) {
            expand(new TreePath(root), 0, depth, test, collapse);
        }
    }

    private void expand(TreePath path, int level, int depth, NodePredicate test, boolean collapse) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // Leaves have nothing to open and are never collapsed either.
        if (node.isLeaf()) {
            return;
        }
        // level > 0 keeps the root from being stopped by the test. With depth 2, the root (level
        // 0) and its children (level 1) are opened, while grandchildren (level 2) hit the limit
        // and are closed only when collapse is set.
        if (level >= depth || (test != null && level > 0 && test.matches(node))) {
            if (collapse) {
                collapsePath(path);
            }
            return;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            expand(path.pathByAddingChild(node.getChildAt(i)), level + 1, depth, test, collapse);
        }
        // Expanding a child already opens its ancestors; this call makes sure the node opens even
        // when none of its children was expanded.
        expandPath(path);
    }

    /** Finds the tree node that holds the given user object. */
    DefaultMutableTreeNode findNode(Object userObject) {
        DefaultMutableTreeNode root = getRoot();
        if (root == null) return null;
        // Breadth-first with identity comparison, so the shallowest node holding that exact object
        // is found; an equal but distinct object does not match.
        java.util.Enumeration<?> e = root.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getUserObject() == userObject) return node;
        }
        return null;
    }

    DefaultMutableTreeNode getNode(Object userObject) {
        return findNode(userObject);
    }

    /** Selects the node that holds the given user object and scrolls to it. */
    void selectItem(Object userObject) {
        DefaultMutableTreeNode node = findNode(userObject);
        // An unknown object leaves both the selection and the scroll position unchanged.
        if (node == null) return;
        TreePath path = new TreePath(node.getPath());
        // addSelectionPath keeps any current selection; select clears it first, so that only this
        // node ends up selected.
        addSelectionPath(path);
        scrollPathToVisible(path);
    }

    void select(Object userObject) {
        clearSelection();
        selectItem(userObject);
    }
}
