/*
 * Takes the default tree label rendering and then disables it when the node's item, looked up
 * through the owner window, is not editable.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders the tree organiser's nodes; nodes that cannot be edited are greyed. */
class SyntheticArgs extends DefaultTreeCellRenderer {

    final TreeWindow owner;

    SyntheticArgs(TreeWindow owner) {
        this.owner = owner;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        AuditDetail item = value instanceof DefaultMutableTreeNode ? TreeWindow.getItemOf(owner, (DefaultMutableTreeNode) value) : null;
        // Nodes that are not DefaultMutableTreeNode, or that have no item, stay enabled. The flag
        // must be set on every call because the renderer component is reused for all nodes.
        setEnabled(item == null || item.isEditable());
        return c;
    }
}
