/*
 * Turns mouse presses on a table header into actions. A press on the select column clears the
 * selection and refreshes the model. A press on any other column goes to the callback's handler.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener that handles clicks on column headers.
 */
class ColumnHeaderClickListener extends MouseAdapter {
	ColumnHeaderClickListener(ColumnTable parentTable, ColumnClickCallback callback) {
		this.table = parentTable;
		this.callback = callback;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int x = e.getX();
		int col = ColumnTable.getHeader(table).getColumnIndexAtX(x);

		if (col == ColumnIds.SELECT_COLUMN) {
			ColumnTable.getSelection(table).clear();
			ColumnTable.getModel(table).fireTableDataChanged();
			return;
		}

		// Presses outside the select column are dropped unless the mode is 1 and a handler is set.
		if (callback.getMode() != 1 || callback.getHandler() == null) return;

		ViewColumn column = ColumnTable.getModel(table).getColumnAt(col);
		callback.getHandler().onClick(column);
	}

	final ColumnTable table;
	final ColumnClickCallback callback;
}
