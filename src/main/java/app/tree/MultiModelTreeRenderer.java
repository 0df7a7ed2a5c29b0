package app.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Shows the pages of a multiple choice, each with a box that is ticked where it is chosen. */
class MultiModelTreeRenderer extends DefaultTreeCellRenderer {

    private static final String CHOSEN = "\u2611 ";
    private static final String OPEN = "\u2610 ";
    private final MultiModelTreePanel panel;

    MultiModelTreeRenderer(MultiModelTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        if (item instanceof Page) {
            setText((panel.getChosen().contains(item) ? CHOSEN : OPEN) + item);
        }
        return this;
    }
}
