/*
 * Draws each entry of the owning ItemTreePanel with the stock renderer, but also shows as selected
 * the node whose user object is the panel's chosen item. The chosen item is read from the owner on
 * every paint, so a change of choice shows after the tree repaints.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the entries of an {@link ItemTreePanel}, the chosen one marked as selected.
 */
class ItemCellRenderer extends DefaultTreeCellRenderer {
    final ItemTreePanel owner;

    ItemCellRenderer(ItemTreePanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Only FlagTreeNode values can match; any other value gets a null entry and keeps the
        // plain tree selection state.
        Object entry = value instanceof FlagTreeNode ? ((FlagTreeNode) value).getUserObject() : null;
        // Compared by identity, so an equal but distinct object is not marked.
        boolean chosen = entry != null && entry == ItemTreePanel.readSelectedItem(owner);
        return super.getTreeCellRendererComponent(tree, value, selected || chosen, expanded, leaf, row, hasFocus);
    }
}
