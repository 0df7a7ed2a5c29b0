/*
 * Table that stops any cell edit in progress whenever column margins or widths change, then lets
 * the normal JTable handling lay the columns out again.
 */
package app.tree;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;

class EditStoppingTable extends JTable {

    final ItemTablePanel owner;
    EditStoppingTable(ItemTablePanel owner, TableModel dtm) {
        super(dtm);
	this.owner = owner;
    }
    @Override
    public void columnMarginChanged(ChangeEvent e) {
	if (isEditing())
	    getCellEditor().stopCellEditing();
	super.columnMarginChanged(e);
    }
}
