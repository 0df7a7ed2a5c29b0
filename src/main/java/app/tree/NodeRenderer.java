/*
 * Renders a CategoryTree. Inner nodes and the root are drawn as usual, and every other leaf is
 * drawn as one shared check box, ticked when its user object is in the tree's current selection.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows each leaf of a {@link CategoryTree} as a check box, ticked while its entry is in the selection.
 */
class NodeRenderer extends DefaultTreeCellRenderer {
    private final CategoryTree tree;
    private final JCheckBox checkBox = new JCheckBox();

    NodeRenderer(CategoryTree tree) {
        this.tree = tree;
        checkBox.setBackground(Color.WHITE);
    }

    /** The entries ticked now. */
    Set<?> chosen() {
        return CategoryTree.selectionOf(tree);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        // The root is excluded even when it has no children, so an empty tree is still drawn the
        // normal way.
        if (!leaf || node.isRoot()) {
            return super.getTreeCellRendererComponent(jtree, value, selected, expanded, leaf, row, hasFocus);
        }
        Set<?> chosen = chosen();
        checkBox.setText(String.valueOf(node.getUserObject()));
        // A null selection counts as nothing ticked.
        checkBox.setSelected(chosen != null && chosen.contains(node.getUserObject()));
        return checkBox;
    }
}
