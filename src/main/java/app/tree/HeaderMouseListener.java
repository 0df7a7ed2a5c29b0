/*
 * Handles presses on a ResultTablePanel's table header. The press's x position picks a column.
 * Column 0 first refreshes the table model and fires a data change. The chosen column is then
 * sorted and the header repainted.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderMouseListener extends MouseAdapter {

    final ResultTablePanel panel;

    HeaderMouseListener(ResultTablePanel panel) {
        this.panel = panel;
    }

    HeaderMouseListener(ResultTablePanel panel, Object unused) {
        this(panel);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int mode = Planner.modeCode();
        int x = event.getX();
        int col = ResultTablePanel.getColumnModel(panel).getColumnIndexAtX(x);
        // getColumnIndexAtX returns -1 when x lies beyond every column, so such presses are
        // ignored.
        if (col < 0) {
            return;
        }
        if (col == 0) {
            // the first column resets the model
            ResultTablePanel.getTableModel(panel).refresh();
            ResultTablePanel.getTableModel(panel).fireTableDataChanged();
            if (mode != 0) {
                return;
            }
        }
        ResultTablePanel.getTableModel(panel).applySort(col);
        ResultTablePanel.getHeader(panel).repaint();
    }
}
