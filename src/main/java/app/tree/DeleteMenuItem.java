/*
 * Removes the clicked row's item from the table's model and marks the table dirty; it does nothing
 * when there is no item or the table is read-only.
 */
package app.tree;

/** Row menu: takes the row's item out of the view. */
class DeleteMenuItem extends RowMenuItem {

    DeleteMenuItem(TablePopupHandler handler) {
        super(handler);
    }

    @Override
    void perform(ItemTable table, Item item) {
        if (item == null || table.isReadOnly()) {
            return;
        }
        table.getModel().removeItem(item);
        table.setDirty(true);
    }
}
