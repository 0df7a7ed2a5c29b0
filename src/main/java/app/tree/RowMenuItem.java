/*
 * Menu item whose action calls perform with the handler's owner table and the item
 * TablePopupHandler.getItem returns at the moment of the click, so subclasses only implement
 * perform. The item's text comes from Messages.get(null).
 */
package app.tree;

import javax.swing.JMenuItem;

/** An entry of the view table's pop-up menus: it works on the table and the row's item when chosen. */
abstract class RowMenuItem extends JMenuItem {
    final TablePopupHandler handler;

    RowMenuItem(TablePopupHandler handler) {
        super(Messages.get(null));
        this.handler = handler;
        addActionListener(e -> perform(handler.owner, TablePopupHandler.getItem(handler)));
    }

    /** Works on the table and the row's item (null where the row has none). */
    abstract void perform(ItemTable table, Item item);
}
