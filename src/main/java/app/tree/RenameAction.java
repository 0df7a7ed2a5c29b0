/*
 * Renames the first selected item of an item table. The dialog shows the item's name as its
 * message and its title as the starting text. An accepted answer is trimmed and stored as the
 * label, then the table is marked dirty and its rows redrawn.
 */
package app.tree;

import java.util.List;

import javax.swing.JOptionPane;

/** Edit menu: gives the first selected item another label. */
class RenameAction extends ViewAction {

    RenameAction(MainWindow owner) {
        super(owner);
    }

    @Override
    void perform(BasePanel view) {
        if (!(view instanceof ItemTable) || MainWindow.isReadOnly(owner)) {
            return;
        }
        ItemTable table = (ItemTable) view;
        List<Item> items = table.getSelectedItems();
        if (items.isEmpty()) {
            return;
        }
        Item item = items.get(0);
        String label = JOptionPane.showInputDialog(owner.frame, item.getName(), item.getTitle());
        // Cancel gives null and changes nothing.
        if (label != null) {
            item.setLabel(label.trim());
            table.setDirty(true);
            table.getModel().refreshRows();
        }
    }
}
