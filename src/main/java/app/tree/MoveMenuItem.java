package app.tree;

import java.util.Collections;

/** Row menu: moves the row's item from the table into the list of picked items. */
class MoveMenuItem extends RowMenuItem {

    MoveMenuItem(TablePopupHandler handler) {
        super(handler);
    }

    @Override
    void perform(ItemTable table, Item item) {
        if (item == null || table.isReadOnly()) {
            return;
        }
        table.addToList(Collections.singletonList(item));
        table.getModel().removeItem(item);
        table.setDirty(true);
    }
}
