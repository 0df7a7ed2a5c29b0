/*
 * Labelled with the text of its level.
 */
package app.tree;

/** Cell menu: gives the row's item one level in the chosen column. */
class ColumnMenuItem extends RowMenuItem {
    private final ApiLevel level;

    ColumnMenuItem(TablePopupHandler handler, ApiLevel level) {
        super(handler);
        this.level = level;
        setText(String.valueOf(level));
    }

    @Override
    void perform(ItemTable table, Item item) {
        // Nothing happens for a row without an item or for a read-only table.
        if (item == null || table.isReadOnly()) {
            return;
        }
        // The clicked row is selected first, so it is the selected row when applyStyle runs.
        table.getSelectionHandler().selectRow(table.getTable(), TablePopupHandler.getRow(handler));
        table.applyStyle(level, false);
    }
}
