package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/** A click in the item table's first column ticks or unticks that row (where the table may be edited). */
class RowMouseAdapter extends MouseAdapter {

    final ResultTablePanel2 panel;

    RowMouseAdapter(ResultTablePanel2 panel, Object unused) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (ResultTablePanel2.isEditable(panel)) return;
        JTable table = ResultTablePanel2.getTable(panel);
        int row = table.rowAtPoint(event.getPoint());
        int column = table.columnAtPoint(event.getPoint());
        if (row < 0 || column < 0 || table.convertColumnIndexToModel(column) != 0) return;
        ItemTableModel model = ResultTablePanel2.getTableModel(panel);
        model.toggleSelected(row);
        model.fireTableRowsUpdated(row, row);
    }
}
