package app.tree;

/** Cell menu: ticks or unticks the row's item. */
class ToggleMenuItem extends RowMenuItem {

    ToggleMenuItem(TablePopupHandler handler) {
        super(handler);
    }

    @Override
    void perform(ItemTable table, Item item) {
        if (item == null) {
            return;
        }
        table.getModel().toggleItem(item);
        table.getModel().refreshRows();
    }
}
