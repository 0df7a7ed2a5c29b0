/*
 * Lets DefaultTreeCellRenderer set text, colours and icon, then greys Ability nodes that the
 * tree's state reports as not visible.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the dependency tree; classes its node store hides are shown greyed.
 */
class ExpandableRenderer extends DefaultTreeCellRenderer {
    private static final long serialVersionUID = 1L;

    private final ExpandableTree tree;

    ExpandableRenderer(ExpandableTree tree) {
        this.tree = tree;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean focus) {
        // Called first because it resets the foreground for every cell; without it a grey from an
        // earlier cell would stay on the reused component.
        super.getTreeCellRendererComponent(jtree, value, selected, expanded, leaf, row, focus);
        // Tree nodes are unwrapped to their user object; other values are checked as they are.
        Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        if (item instanceof Ability && !ExpandableTree.getStateOf(this.tree).isVisible((Ability) item))
            setForeground(Color.GRAY);
        return this;
    }
}
