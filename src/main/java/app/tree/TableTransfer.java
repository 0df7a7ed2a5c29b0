/*
 * Copies a rectangular block of table cells into a static, process-wide buffer and pastes it back
 * into a selection. copy records the values and each copied column's class. paste picks a strategy
 * from the copied block's shape and the selection's shape, and it writes only into columns whose
 * model class is the same class object as the copied one. The buffer is shared by every table, so
 * a paste may target a different table than the copy. A paste with nothing buffered does nothing.
 */
package app.tree;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableTransfer {
	/**
	 * Column class of each copied column, indexed like the second dimension of cellValues.
	 */
	private static Class[] columnClasses;

	/**
	 * Copied values as [row][column] relative to the copied block's top-left cell; null until a
	 * copy succeeds, and reset to null at the start of every copy.
	 */
	private static Object[][] cellValues;

	private static final String[] messages;

	/**
	 * Compares classes by identity, not assignability, so an Integer column never accepts a Number
	 * column. Returns false whenever no copy is stored, which makes every paste helper skip every
	 * column.
	 */
	private static boolean matchesColumnClass(int column, Class type) {
		if (TableTransfer.columnClasses == null || TableTransfer.columnClasses.length == 0) return false;
		if (TableTransfer.cellValues == null || TableTransfer.cellValues.length == 0) return false;
		return TableTransfer.columnClasses[column] == type;
	}

	public static void copy(JTable table) {
		copy(table, new TableModelAccessor(table));
	}
	
	public static void paste(JTable table) {
		paste(table, new TableModelAccessor(table));
	}
	/**
	 * Will copy cells from a rectangular block.
	 * Both row and column selections have to be contiguous blocks.
	 */
	public static void copy(JTable table, CellAccessor accessor) {
		// Clearing first means a copy that is rejected below leaves nothing to paste, instead of
		// leaving the previous block.
		cellValues = null;
		int[] selectedRows = table.getSelectedRows();
		if (selectedRows == null || selectedRows.length < 1) return;
		// Row 0 and column 0 cannot start a copy; any selection touching them is ignored.
		if (selectedRows[0] < 1) return;
		final int rowCount = selectedRows.length;
		// The selection is contiguous only when last minus first equals count minus one, since
		// JTable returns selected indexes in ascending order. For example, rows {2,3,4} give 4-2 =
		// 3-1 and pass, while rows {2,4} give 2 against 1 and are rejected.
		if (selectedRows[rowCount - 1] - selectedRows[0] != rowCount - 1) return;
		int[] selectedColumns = table.getSelectedColumns();
		if (selectedColumns == null || selectedColumns.length < 1) return;
		if (selectedColumns[0] < 1) return;
		final int columnCount = selectedColumns.length;
		if (selectedColumns[columnCount - 1] - selectedColumns[0] != columnCount - 1) return;
		final TableModel model = table.getModel();
		Class[] classes = new Class[columnCount];
		int index = 0;
		while (true) {
			if (index >= selectedColumns.length) break;
			int viewColumn = selectedColumns[index];
			int modelColumn = table.convertColumnIndexToModel(viewColumn);
			classes[index] = model.getColumnClass(modelColumn);
			index++;
		}
		Object[][] clipboard = new Object[selectedRows.length][columnCount];
		for (int rc = 0, sc = selectedRows.length; rc < sc; ++rc)
		{
			int viewRow = selectedRows[rc];
			for (int vc = 0; vc < selectedColumns.length; ++vc)
			{
				int viewColumn = selectedColumns[vc];
				int modelColumn = table.convertColumnIndexToModel(viewColumn);
				if (modelColumn != viewColumn) {
					Logger.log(messages[0]);
				}
				// The row index is passed as a view index while the column is converted to a model
				// index.
				Object toClipboard = accessor.getValueAt(viewRow, modelColumn);
				clipboard[rc][vc] = toClipboard;
			}
		}
		// Both buffers are replaced together, only after every value was read, so columnClasses
		// always matches cellValues.
		TableTransfer.columnClasses = classes;
		TableTransfer.cellValues = clipboard;
	}

	public static void paste(JTable table, CellAccessor accessor) {
		// Without a prior successful copy there is nothing to paste, and the model is not
		// notified.
		if (TableTransfer.cellValues == null) return;
	// The loop runs once and acts as a block: break leads to the change notification below, and
	// return skips it when the selection is empty. The cast requires an AbstractTableModel.
	while (true)
	{
		int[] selectedRows = table.getSelectedRows();
		if (selectedRows != null)
		{
			if (selectedRows.length >= 1)
			{
				int selectedRowCount = selectedRows.length;
				int[] selectedColumns = table.getSelectedColumns();
				if ((selectedColumns != null) && (selectedColumns.length >= 1))
				{
					int selectedColumnCount = selectedColumns.length;
					int pasteRowCount = TableTransfer.cellValues.length;
					int pasteColumnCount = TableTransfer.cellValues[0].length;
					// A single selected cell grows into a target the size of the copied block,
					// clipped at the table edge. For example, a 3x2 copy pasted at row 5, column 4
					// of a 7-row, 6-column table gives min(3, 7-5) = 2 rows {5,6} and min(2, 6-4)
					// = 2 columns {4,5}. The block is then truncated to fit.
					if ((selectedRowCount == 1) && (selectedColumnCount == 1))
					{
						int startRow = selectedRows[0];
						pasteRowCount = Math.min(pasteRowCount, table.getRowCount() - startRow);
						selectedRows = new int[pasteRowCount];
						for (int i = 0; i < selectedRows.length; ++i) {
							int pasteRow = i;
							int row = startRow + pasteRow;
							selectedRows[pasteRow] = row;
						}
						selectedRowCount = selectedRows.length;
						int startColumn = selectedColumns[0];
						pasteColumnCount = Math.min(pasteColumnCount, table.getColumnCount() - startColumn);
						selectedColumns = new int[pasteColumnCount];
						for (int i = 0; i < selectedColumns.length; ++i) {
							int pasteColumn = i;
							int column = startColumn + pasteColumn;
							selectedColumns[pasteColumn] = column;
						}
						selectedColumnCount = selectedColumns.length;
					}
					// One copied value is written into every selected cell; this case is tested
					// first, so it wins over the row and column cases.
					if ((pasteRowCount == 1) && (pasteColumnCount == 1))
					{
						TableTransfer.pasteSingleCell(selectedRows, selectedColumns, table, accessor);
						break;
					}
					// One copied row whose width matches the selection is repeated down each
					// selected row.
					if ((pasteRowCount == 1) && (pasteColumnCount == selectedColumnCount))
					{
						TableTransfer.pasteRow(selectedRows, selectedColumns, table, accessor);
						break;
					}
					// One copied column whose height matches the selection is repeated across each
					// selected column.
					if ((pasteRowCount == selectedRowCount) && (pasteColumnCount == 1))
					{
						TableTransfer.pasteColumn(selectedRows, selectedColumns, table, accessor);
						break;
					}
					if ((pasteRowCount == selectedRowCount) && (pasteColumnCount == selectedColumnCount))
					{
						TableTransfer.pasteBlock(selectedRows, selectedColumns, table, accessor);
						break;
					}
					// Shapes that fit no case are reported with the copied and the selected row
					// and column counts; nothing is written, but the model is still notified.
					ErrorDialogs.showErrorDialogOn(table, Messages.getText(TableTransfer.messages[3]),
							TableTransfer.messages[2] == null ? "" : String.format(TableTransfer.messages[2], new Object[]
									{
							Integer.valueOf(pasteRowCount), Integer.valueOf(pasteColumnCount), Integer.valueOf(selectedRowCount), Integer.valueOf(selectedColumnCount)
									}));
					break;
				}
				return;
			}
			return;
		}
		return;
	}
	((AbstractTableModel) table.getModel()).fireTableDataChanged();
}

/**
 * Writes cellValues[0][0] into every cell of the selection, for each column whose class matches
 * the single copied column.
 */
private static void pasteSingleCell(final int[] rows, final int[] columns, final JTable table, final CellAccessor accessor) {
	final TableModel model = table.getModel();
	final Object singleCell = TableTransfer.cellValues[0][0];
	for (final int viewColumn : columns) {
		final int columnIndexToModel = table.convertColumnIndexToModel(viewColumn);
		if (columnIndexToModel != viewColumn) {
			Logger.log(TableTransfer.messages[1]);
		}
		if (matchesColumnClass(0, model.getColumnClass(columnIndexToModel))) {
			for (final int row : rows) {
				accessor.setValueAt(singleCell, row, columnIndexToModel);
			}
		}
	}
}

/**
 * Copied column i goes to selected column i, and the same value fills every selected row of that
 * column.
 */
private static void pasteRow(final int[] rows, final int[] columns, final JTable table, final CellAccessor accessor) {
	final TableModel model = table.getModel();
	for (int i = 0; i < columns.length; ++i) {
		final int columnIndexToModel = table.convertColumnIndexToModel(columns[i]);
		if (matchesColumnClass(i, model.getColumnClass(columnIndexToModel))) {
			final Object value = TableTransfer.cellValues[0][i];
			for (final int row : rows) {
				accessor.setValueAt(value, row, columnIndexToModel);
			}
		}
	}
}

/**
 * Every column is checked against the first copied column's class, and copied row n is written to
 * selected row n.
 */
private static void pasteColumn(final int[] rows, final int[] columns, final JTable table, final CellAccessor accessor) {
	final TableModel model = table.getModel();
	final int length = rows.length;
	for (final int viewColumn : columns) {
		final int columnIndexToModel = table.convertColumnIndexToModel(viewColumn);
		if (matchesColumnClass(0, model.getColumnClass(columnIndexToModel))) {
			for (int n = 0; n < length; ++n) {
				accessor.setValueAt(TableTransfer.cellValues[n][0], rows[n], columnIndexToModel);
			}
		}
	}
}

/**
 * Copied cell [j][i] goes to selected row j and selected column i, and only columns whose classes
 * match by position are written.
 */
private static void pasteBlock(final int[] rows, final int[] columns, final JTable table, final CellAccessor accessor) {
	final TableModel model = table.getModel();
	final int length = rows.length;
	final int length2 = columns.length;
	for (int i = 0; i < length2; ++i) {
		final int columnIndexToModel = table.convertColumnIndexToModel(columns[i]);
		if (matchesColumnClass(i, model.getColumnClass(columnIndexToModel))) {
			for (int j = 0; j < length; ++j) {
				accessor.setValueAt(TableTransfer.cellValues[j][i], rows[j], columnIndexToModel);
			}
		}
	}
}

	static {
        // Fills the four message slots from two source blocks. Each part's length comes from the
        // character just before it, and the first part uses the initial length.
        final String[] array = new String[4];
        int count = 0;
        String s = "";
        int length = s.length();
        char partLength = '\u0012';
        int offset = -1;
        int key = 60;
        boolean secondPart = false;
        while (length > 0) {
            offset++;
            final char[] charArray = s.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            // every character is xored with the current key and a key that repeats every seven characters
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                charArray[index] = (char) (charArray[index] ^ (key ^ mask));
                index++;
            } while (index < charArray.length);
            array[count++] = new String(charArray).intern();
            // When text remains, the character at the new offset gives the next part's length and
            // is itself skipped by the offset++ at the top of the loop.
            if ((offset += partLength) < length) {
                partLength = s.charAt(offset);
                continue;
            }
            // After the first block is used up, the loop resets its state for the second block
            // exactly once, and the second end of text stops it.
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second block decoded with another key
            s = "";
            length = s.length();
            partLength = '\u0012';
            offset = -1;
            key = 122;
            secondPart = true;
        }
	    messages = array;
	}
}
