/*
 * Turns a tree selection event into a selection on one of two targets, an ItemTreePanel or an
 * ItemChooserPanel, whichever constructor built the listener. The other target stays null, so only
 * one branch of valueChanged ever runs. The picked tree node is unwrapped to its user object, then
 * narrowed by type for each target.
 */
package app.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/** Takes the item picked in a chooser's tree as the chooser's selection. */
class ItemSelectionListener implements TreeSelectionListener {

    private final ItemTreePanel itemPanel;
    private final ItemChooserPanel chooser;

    ItemSelectionListener(ItemTreePanel panel, Object unused) {
        this.itemPanel = panel;
        this.chooser = null;
    }

    ItemSelectionListener(ItemChooserPanel panel) {
        this.itemPanel = null;
        this.chooser = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // A cleared selection can give no path, so the value becomes null and the target's
        // selection is cleared.
        Object picked = e.getPath() == null ? null : e.getPath().getLastPathComponent();
        Object value = picked instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) picked).getUserObject() : picked;
        if (itemPanel != null) {
            // A node whose user object is not a Choice also clears the panel's selection.
            ItemTreePanel.setSelectedItem(itemPanel, value instanceof Choice ? (Choice) value : null);
        }
        if (chooser != null) {
            // The chooser gets null for anything that is not a Column.
            chooser.setSelected(value instanceof Column ? (Column) value : null);
        }
    }
}
