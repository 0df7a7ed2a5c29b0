/*
 * Shows a message dialog over the table with the item's name, title, type name and description,
 * one per line, titled with the item's title.
 */
package app.tree;

import javax.swing.JOptionPane;

/** Row menu: the properties of the row's item. */
class PropertiesMenuItem extends RowMenuItem {

    PropertiesMenuItem(TablePopupHandler handler) {
        super(handler);
    }

    @Override
    void perform(ItemTable table, Item item) {
        // A row without an item shows nothing.
        if (item == null) {
            return;
        }
        // A null description gives an empty last line rather than "null".
        String text = item.getName() + "\n" + item.getTitle() + "\n" + item.getTypeName() + "\n"
                + (item.getDescription() == null ? "" : item.getDescription());
        JOptionPane.showMessageDialog(table, text, item.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }
}
