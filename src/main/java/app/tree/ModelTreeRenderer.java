package app.tree;

import java.awt.Component;
import java.awt.Font;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Renders the pages of a model tree panel; the panel's selected page is shown in bold. */
class ModelTreeRenderer extends DefaultTreeCellRenderer {
    private final ModelTreePanel panel;

    ModelTreeRenderer(ModelTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
        boolean current = item != null && item == panel.getSelected();
        c.setFont(c.getFont().deriveFont(current ? Font.BOLD : Font.PLAIN));
        return c;
    }
}
