/*
 * Tree cell renderer that returns the node's user object itself when that object is a component,
 * such as a check box, so the tree paints the button. Other nodes get the default label rendering.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders the options tree: nodes that hold a check box or radio button show that button. */
class OptionsTreeRenderer extends DefaultTreeCellRenderer {

    OptionsTreeRenderer() {
        // Without a leaf icon, leaf labels start at the node's left edge.
        setLeafIcon(null);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Unwraps a DefaultMutableTreeNode; any other value is tested directly.
        Object user = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        if (user instanceof Component) {
            return (Component) user;
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
