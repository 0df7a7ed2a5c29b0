/*
 * Draws every node with one shared check box. The box text is the node's user object, and it is
 * checked unless FilterTree.stateOfNode reports N. It is grey for H and uses the palette
 * foreground otherwise.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws each node of a {@link FilterTree} as a check box showing whether its entries are selected;
 * a partly selected node is checked in grey.
 */
class TagRenderer implements TreeCellRenderer {
    private final FilterTree tree;
    /**
     * A single component is reused for all nodes, so every property it shows must be set on each
     * call or it keeps the previous node's value.
     */
    private final JCheckBox box = new JCheckBox();

    TagRenderer(FilterTree tree) {
        this.tree = tree;
        // A non-opaque box lets the tree's background show through behind each node.
        box.setOpaque(false);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        CheckState state = FilterTree.stateOfNode(tree, node);
        box.setText(String.valueOf(node.getUserObject()));
        box.setSelected(state != CheckState.N);
        box.setForeground(state == CheckState.H ? Color.GRAY : Palette.foreground());
        return box;
    }
}
