/*
 * Unwraps a DefaultMutableTreeNode to its user object, shows an AuditDetail by its true-form
 * label, shows anything else as given, and disables the label of a locked detail.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders the tree-table editor's tree: a node by its short label, greyed where it is locked. */
class SessionCellRenderer extends DefaultTreeCellRenderer {

    private final Session session;

    SessionCellRenderer(Session session) {
        this.session = session;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Object user = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        // Values that are not details pass the original value, not the unwrapped user object, so
        // the default renderer shows its toString.
        Object shown = user instanceof AuditDetail ? ((AuditDetail) user).getLabel(true) : value;
        Component c = super.getTreeCellRendererComponent(tree, shown, selected, expanded, leaf, row, hasFocus);
        // Set after super, which sets the enabled state from the tree; values that are not details
        // stay enabled.
        setEnabled(!(user instanceof AuditDetail) || !((AuditDetail) user).isLocked());
        return c;
    }
}
