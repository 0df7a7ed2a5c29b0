/*
 * Renames the item of the clicked row through an input dialog on the table, with the item's name
 * as the message and its title as the starting text.
 */
package app.tree;

import javax.swing.JOptionPane;

/** Row menu: gives the row's item another label. */
class RenameMenuItem extends RowMenuItem {

    RenameMenuItem(TablePopupHandler handler) {
        super(handler);
    }

    @Override
    void perform(ItemTable table, Item item) {
        if (item == null || table.isReadOnly()) {
            return;
        }
        String label = JOptionPane.showInputDialog(table, item.getName(), item.getTitle());
        // Cancel returns null and leaves the item and the dirty flag as they were.
        if (label == null) {
            return;
        }
        item.setLabel(label.trim());
        table.setDirty(true);
        table.getModel().refreshRows();
    }
}
