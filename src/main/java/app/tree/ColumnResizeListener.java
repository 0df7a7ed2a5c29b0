package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/** A click on the item table's header sorts by that column. */
class ColumnResizeListener extends MouseAdapter {

    final ResultTablePanel2 panel;

    ColumnResizeListener(ResultTablePanel2 panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        JTable table = ResultTablePanel2.getTable(panel);
        int column = table.getTableHeader().columnAtPoint(event.getPoint());
        if (column < 0) return;
        ItemTableModel model = ResultTablePanel2.getTableModel(panel);
        model.setState(table.convertColumnIndexToModel(column));
        model.fireTableDataChanged();
        table.getTableHeader().repaint();
    }
}
