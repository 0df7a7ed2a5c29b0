package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderMouseListener extends MouseAdapter {

    final ResultTablePanel panel;

    HeaderMouseListener(ResultTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int mode = Planner.modeCode();
        int x = event.getX();
        int col = ResultTablePanel.getColumnModel(panel).getColumnIndexAtX(x);
        if (col < 0) {
            return;
        }
        if (col == 0) {
            // the first column resets the model
            ResultTablePanel.getTableModel(panel).reset();
            ResultTablePanel.getTableModel(panel).fireTableDataChanged();
            if (mode != 0) {
                return;
            }
        }
        ResultTablePanel.getTableModel(panel).sortBy(col);
        ResultTablePanel.getHeader(panel).repaint();
    }
}
