/*
 * Presents an ItemList as a three-column table model and writes edits back into the list by
 * replacing the edited ItemChild.
 */
package app.tree;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The rows of a property list (key, value, flags) for the item table; editable unless compact. */
class PropertyTableModel extends AbstractTableModel {

    private final ItemList list;
    private final boolean editable;

    PropertyTableModel(ItemList list, boolean compact) {
        this.list = list;
        this.editable = !compact;
    }

    ItemList getItemList() {
        return list;
    }

    boolean isEditable() {
        return editable;
    }

    @Override
    public int getRowCount() {
        return list.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object getValueAt(int row, int column) {
        ItemChild child = list.getItems().get(row);
        // Column 0 is the key, 1 the value, any other the flags.
        return column == 0 ? child.getKey() : column == 1 ? child.getValue() : child.getFlags();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every cell follows the one flag: all are editable, or none in compact mode.
        return editable;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        List<ItemChild> items = list.getItems();
        ItemChild old = items.get(row);
        // A null value is stored as an empty string.
        String text = value == null ? "" : value.toString();
        // The child is rebuilt, not changed in place: the edited column takes the new text and the
        // other two are copied; e.g. setting column 1 of (k, v, f) to "w" gives (k, w, f).
        items.set(row, new ItemChild(column == 0 ? text : old.getKey(), column == 1 ? text : old.getValue(),
                column == 2 ? text : old.getFlags()));
        // Only the one cell is announced, since the row's other cells keep their values.
        fireTableCellUpdated(row, column);
    }
}
