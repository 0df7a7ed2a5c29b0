/*
 * Reacts to mouse presses on the filtered table header. The press's x position picks a column, and
 * column 0 clears the item model and fires a data-changed event. Any column is then set as the
 * model's state and the header repainted, except column 0 when the planner mode is 0.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class ColumnHeaderListener2 extends MouseAdapter {

    final FilteredResultTablePanel panel;

    private ColumnHeaderListener2(FilteredResultTablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        int flow = Planner.getMode();
        int x = event.getX();
        TableColumnModel columnModel = FilteredResultTablePanel.getFilteredColumnModel(panel);
        int column = columnModel.getColumnIndexAtX(x);
        // Swing returns -1 when x lies beyond the last column.
        if (column < 0) {
            return;
        }
        if (column == 0) {
            FilteredResultTablePanel.getItemModel(panel).reset();
            FilteredResultTablePanel.getItemModel(panel).fireTableDataChanged();
            if (flow == 0) {
                return;
            }
        }
        FilteredResultTablePanel.getItemModel(panel).setState(column);
        FilteredResultTablePanel.getFilteredHeader(panel).repaint();
    }

    ColumnHeaderListener2(FilteredResultTablePanel panel, HeaderListenerKey key) {
        this(panel);
    }

}
