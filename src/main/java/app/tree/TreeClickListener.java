/*
 * Turns a mouse click on a tree row into DocViewer.showPage for the key of that row's NodeInfo;
 * clicks on other rows or on empty space do nothing.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** A click on a node of the property viewer's tree shows that node's page. */
class TreeClickListener extends MouseAdapter {

    final DocViewer viewer;
    private final JTree tree;

    TreeClickListener(DocViewer viewer, JTree tree) {
        this.viewer = viewer;
        this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // Null when the click misses every row.
        if (path == null) return;
        // The cast assumes every node in this tree is a DefaultMutableTreeNode; the click count is
        // not checked, so a single click navigates.
        Object user = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (user instanceof NodeInfo) {
            DocViewer.showPage(viewer, ((NodeInfo) user).getKey());
        }
    }
}
