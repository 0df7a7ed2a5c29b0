/*
 * Static helpers that open trees either by row or by node. setUp and configure loop over the
 * visible rows, expandItems walks the model depth first, and collapse closes one node's path.
 */
package app.tree;

import java.util.Enumeration;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Static helpers that set up, expand and collapse trees of {@link DefaultMutableTreeNode}s.
 */
final class TreeUtil {

    /** Shows the root and, where asked, every node. */
    static void setUp(JTree tree, boolean expandAll) {
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        if (expandAll) {
            // getRowCount is read again on every pass, so rows uncovered by an expansion are
            // visited and expanded too, which opens the whole tree.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
        }
    }

    /** Expands every node less than {@code depth} levels below the root. */
    static void configure(JTree tree, int depth) {
        tree.setRootVisible(true);
        for (int row = 0; row < tree.getRowCount(); row++) {
            // The path count includes the root, so with depth 2 only the root (count 1) is
            // expanded and its children (count 2) stay closed; rows revealed by an expansion are
            // checked on later passes.
            if (tree.getPathForRow(row).getPathCount() < depth) {
                tree.expandRow(row);
            }
        }
    }

    /** Makes visible each node whose user object is in {@code items}. */
    static void expandItems(JTree tree, Set<?> items) {
        Object root = tree.getModel().getRoot();
        // Only DefaultMutableTreeNode models are walked; any other root leaves the tree unchanged.
        if (!(root instanceof DefaultMutableTreeNode)) return;
        Enumeration<?> nodes = ((DefaultMutableTreeNode) root).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (items.contains(node.getUserObject())) {
                // makeVisible opens the node's ancestors so that the node shows, but it does not
                // open the node itself.
                tree.makeVisible(new TreePath(node.getPath()));
            }
        }
    }

    static void collapse(JTree tree, DefaultMutableTreeNode node) {
        tree.collapsePath(new TreePath(node.getPath()));
    }
}
