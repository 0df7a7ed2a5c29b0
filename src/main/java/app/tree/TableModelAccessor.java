/*
 * Adapts a JTable's model to CellAccessor. The model is captured once, when the accessor is built.
 */
package app.tree;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class TableModelAccessor implements CellAccessor {
    private final TableModel model;

    TableModelAccessor(final JTable table) {
        super();
        this.model = table.getModel();
    }
    
    @Override
    public Object getValueAt(final int row, final int column) {
        // The indexes go to the model unchanged, so no view-to-model conversion happens here.
        return this.model.getValueAt(row, column);
    }
    
    @Override
    public void setValueAt(final Object target, final int row, final int column) {
        this.model.setValueAt(target, row, column);
    }
}
