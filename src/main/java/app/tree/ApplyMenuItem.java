/*
 * Looks up the page for the clicked column. Unless the item or page is missing or the table is
 * read-only, it either shows the item in that page's cell or applies it with its members through
 * the model.
 */
package app.tree;

/** Row menu: switches the row's item on for the clicked page, alone or with all its members. */
class ApplyMenuItem extends RowMenuItem {
    private final boolean members;

    ApplyMenuItem(TablePopupHandler handler, boolean members) {
        super(handler);
        this.members = members;
    }

    @Override
    void perform(ItemTable table, Item item) {
        Page page = table.getModel().getPage(TablePopupHandler.getColumn(handler));
        if (item == null || page == null || table.isReadOnly()) {
            return;
        }
        if (members) {
            table.getModel().applyValue(page.getCell(table.getContext()), item, true);
        } else {
            page.getCell(table.getContext()).setItemVisible(item, true);
            // Only the cell changed on this path, so the model's rows are refreshed explicitly.
            table.getModel().refreshRows();
        }
        // The table is marked dirty on both paths.
        table.setDirty(true);
    }
}
