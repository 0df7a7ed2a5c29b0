/*
 * Mouse handler that changes row selection in a ResultTablePanel's table model when the first
 * model column is clicked. mousePressed records the event and the row under the pointer, then
 * calls applyRowSelection. That method toggles one row, or with Shift held copies the previous
 * row's state across the rows in between. lastRow carries the last toggled row from one click to
 * the next, and the method ends by calling fireTableDataChanged so the view repaints.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowSelectHandler extends MouseAdapter {
    private MouseEvent lastEvent;

    final ResultTablePanel table;
    private int anchorRow;
    /**
     * Stays -1 until a click sets it, meaning there is no earlier row.
     */
    private int lastRow = -1;

    private RowSelectHandler(ResultTablePanel panel) {
        table = panel;
    }

    @Override
    public void mousePressed(final MouseEvent evt) {
        lastEvent = evt;
        Point point = evt.getPoint();
        anchorRow = ResultTablePanel.getTable(table).rowAtPoint(point);
        // rowAtPoint gives -1 when no row is under the pointer, so such clicks change nothing.
        if (anchorRow < 0) {
            return;
        }
        int column = ResultTablePanel.getTable(table).columnAtPoint(point);
        // Converting to the model index keeps the check on the first data column even after the
        // user drags columns into another order.
        int modelColumn = ResultTablePanel.getTable(table).convertColumnIndexToModel(column);
        if (modelColumn == 0) {
            applyRowSelection();
        }
    }

    private void applyRowSelection() {
        int mode = Planner.modeCode();
        // shift-click extends the selection from the previously clicked row
        if ((lastEvent.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) {
            // The rows in between take the selection state of the previously clicked row.
            boolean selected = ResultTablePanel.getTableModel(table).isRowSelected(lastRow);
            extend: {
                if (anchorRow < lastRow) {
                    // Clicking row 2 after row 5 visits rows 2, 3 and 4, leaving lastRow itself
                    // alone.
                    for (int row = anchorRow; row < lastRow; row++) {
                        setRowSelected(row, selected);
                        if (mode == 0) {
                            break extend;
                        }
                    }
                }
                if (lastRow < anchorRow) {
                    // Clicking row 5 after row 2 visits rows 5, 4 and 3, walking down toward
                    // lastRow.
                    for (int row = anchorRow; row > lastRow; row--) {
                        setRowSelected(row, selected);
                        if (mode == 0) {
                            return;
                        }
                    }
                }
            }
            if (mode == 0) {
                ResultTablePanel.getTableModel(table).toggleRow(anchorRow);
                lastRow = anchorRow;
            }
        }
        else {
            ResultTablePanel.getTableModel(table).toggleRow(anchorRow);
            lastRow = anchorRow;
        }
        ResultTablePanel.getTableModel(table).fireTableDataChanged();
    }

    /**
     * With on true and getMode() 0, the row is only set selected. In every other case toggleRow
     * runs, after the set when on is true.
     */
    private void setRowSelected(int row, boolean on) {
        int mode = Planner.getMode();
        if (on) {
            ResultTablePanel.getTableModel(table).setRowSelected(row, on);
            if (mode == 0) {
                return;
            }
        }
        ResultTablePanel.getTableModel(table).toggleRow(row);
    }

    RowSelectHandler(ResultTablePanel panel, AccessMarker marker) {
        this(panel);
    }

}
