/*
 * Row menu action that ignores the clicked item and calls clear on the whole table.
 */
package app.tree;

/** Clears the ticks, the row selection and the list of picked items. */
class ClearMenuItem extends RowMenuItem {

    ClearMenuItem(TablePopupHandler handler) {
        super(handler);
    }

    @Override
    void perform(ItemTable table, Item item) {
        table.clear();
    }
}
