/*
 * Wraps the given root in a tree model, with the root hidden and its children given handles.
 * setDepth, and setSelectedIndex through it, first collapse every row and then expand recursively
 * from the root down to the requested level. getSelectedNodes walks the whole subtree under each
 * selected path and collects the TreeNode3 user objects it finds, so selecting a group also
 * selects everything below it.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The score dialog's tree of groups and nodes, opened to a chosen depth; the user selects the nodes
 * the scores are computed for.
 */
class ItemTreeView extends JTree {

    private final DefaultMutableTreeNode rootNode;

    ItemTreeView(DefaultMutableTreeNode root) {
        super(new DefaultTreeModel(root));
        this.rootNode = root;
        setRootVisible(false);
        setShowsRootHandles(true);
    }

    /** Opens the tree down to the given depth below the root and closes what lies deeper. */
    void setDepth(int depth) {
        // Collapses from the last row upward, because collapsing a row removes its descendants
        // from the row count and would shift the indices of rows still to be visited.
        for (int row = getRowCount() - 1; row >= 0; row--) {
            collapseRow(row);
        }
        // Starts at level 0 with the hidden root, so depth 0 expands only the root and shows its
        // children closed, while depth 1 also opens each of those children.
        expand(new TreePath(rootNode), 0, depth);
    }

    private void expand(TreePath path, int level, int depth) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // Recursion stops past the requested level, and leaves are skipped because there is
        // nothing below them to expand.
        if (level > depth || node.isLeaf()) return;
        expandPath(path);
        for (int i = 0; i < node.getChildCount(); i++) {
            expand(path.pathByAddingChild(node.getChildAt(i)), level + 1, depth);
        }
    }

    /** The depth selector's value. */
    void setSelectedIndex(int index) {
        setDepth(index);
    }

    /** The selected nodes with everything under them. */
    Set<TreeNode3> getSelectedNodes() {
        // A LinkedHashSet keeps breadth-first order and drops a node reached twice, once through a
        // selected group and once through its own selected descendant.
        Set<TreeNode3> nodes = new LinkedHashSet<>();
        TreePath[] paths = getSelectionPaths();
        // JTree returns null rather than an empty array when nothing is selected.
        if (paths == null) return nodes;
        for (TreePath path : paths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            Enumeration<?> e = node.breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                Object user = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
                // Nodes whose user object is not a TreeNode3, such as plain group labels, are
                // walked through but not collected.
                if (user instanceof TreeNode3) nodes.add((TreeNode3) user);
            }
        }
        return nodes;
    }
}
