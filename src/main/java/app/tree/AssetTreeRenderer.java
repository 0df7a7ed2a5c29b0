/*
 * Renders the cells of AssetTreePanel's tree from the panel's selection set, the same set that
 * AssetSelectionListener toggles when the user picks an item.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the items of the asset tree as check boxes ticked where the item is in the panel's selection;
 * other nodes (the root) as plain labels.
 */
class AssetTreeRenderer extends DefaultTreeCellRenderer {

    private final AssetTreePanel panel;
    /**
     * One check box is reused for every cell; each call sets its text and tick again before
     * returning it, so nothing carries over from the row painted before.
     */
    private final JCheckBox box = new JCheckBox();

    AssetTreeRenderer(AssetTreePanel panel) {
        this.panel = panel;
        box.setBackground(Color.WHITE);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object data = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
        if (!(data instanceof NamedItem))
            return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        NamedItem item = (NamedItem) data;
        box.setText(item.getDisplayName());
        // The selected and focus flags are ignored for items; the tick alone shows whether the
        // item is a member of the selection.
        box.setSelected(panel.getSelection().contains(item));
        return box;
    }
}
