/*
 * Table with per-row heights that records whether any row height actually changed since the last
 * check, so callers can poll consumeRowHeightChange and react once per change.
 */
package app.tree;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class RowHeightTable extends JTable {

    private int baseRowHeight;
    private boolean rowHeightDirty = false;

    public RowHeightTable(TableModel dtm) {
        super(dtm);
        this.baseRowHeight = super.getRowHeight();
    }

    public void setBaseRowHeight(int rowHeight) {
        this.baseRowHeight = rowHeight;
        super.setRowHeight(this.baseRowHeight);
    }

    void setRowHeightAt(int row, int height) {
        if (height != getRowHeight(row)) {
            super.setRowHeight(row, height);
            rowHeightDirty = true;
        }
    }

    /**
     * Read and clear: two height changes followed by two calls return true, then false.
     */
    public boolean consumeRowHeightChange() {
        boolean dirtyFlag = rowHeightDirty;
        if (rowHeightDirty) {
            rowHeightDirty = false;
        }
        return dirtyFlag;
    }

}
