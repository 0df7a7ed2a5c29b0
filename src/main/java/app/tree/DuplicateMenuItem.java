/*
 * Row-menu action that appends a fresh copy of the row's item to the table's picked list and does
 * nothing for a row without an item.
 */
package app.tree;

import java.util.Collections;

/** Row menu: puts a copy of the row's item into the list of picked items. */
class DuplicateMenuItem extends RowMenuItem {

    DuplicateMenuItem(TablePopupHandler handler) {
        super(handler);
    }

    @Override
    void perform(ItemTable table, Item item) {
        if (item == null) {
            return;
        }
        table.addToList(Collections.singletonList(Item.copyOf(item)));
    }
}
