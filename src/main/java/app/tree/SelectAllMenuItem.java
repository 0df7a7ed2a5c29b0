/*
 * Ignores the item it is given and selects every row of the underlying table.
 */
package app.tree;

/** Table menu: selects every row. */
class SelectAllMenuItem extends RowMenuItem {

    SelectAllMenuItem(TablePopupHandler handler) {
        super(handler);
    }

    @Override
    void perform(ItemTable table, Item item) {
        table.getTable().selectAll();
    }
}
