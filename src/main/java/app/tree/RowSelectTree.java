/*
 * Serves as a JTree that a JTable uses as its cell renderer, so that each table row paints the
 * matching row of one tree. The selection lives in a BitSet and is copied into both the table and
 * the tree on each change. getTableCellRendererComponent records the row being painted, and paint
 * then shifts the tree up so only that row shows. Single clicks change the selection, while other
 * click counts also expand or collapse the row.
 */
package app.tree;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A {@link JTree} which supports row selections and can be used as a {@link TableCellRenderer}. <br>
 */
public class RowSelectTree extends JTree implements TableCellRenderer {
	/**
	 * Row indices selected in both the table and the tree, since the two share row numbers.
	 */
	private BitSet selectedRows;
	/**
	 * Kept here so setBounds and paint can size and offset exactly one row.
	 */
	private int rowHeight;
	private int renderRow;
	/**
	 * Anchor for shift-click ranges; stays -1 until a row is first clicked or selected.
	 */
	private int lastRow;

	public RowSelectTree(DefaultMutableTreeNode rootNode) {
		super(rootNode);

		lastRow = -1;
		selectedRows = new BitSet();
	}

	/**
	 * Used to handle a click on an expand row with support for single/multiple row selections.
	 * 
	 * @return True if the table needs to be updated.
	 */
	public boolean handleClick(MouseEvent e, JTable table, int row) {
		boolean run = true;

		if (e.getClickCount() == 1) {
			if (e.isControlDown()) {
				if (selectedRows.get(row)) {
					selectedRows.clear(row);
					if (run) {
						applySelection(table, selectedRows);
						lastRow = row;
						return false;
					}
				}

				selectedRows.set(row);
				if (run) {
					applySelection(table, selectedRows);
					lastRow = row;
					return false;
				}
			}

			if (e.isShiftDown()) {
				selectedRows.clear();

				if (lastRow < 0) {
					selectedRows.set(row);
					if (run) {
						applySelection(table, selectedRows);
						lastRow = row;
						return false;
					}
				}

				if (lastRow < row) {
					// On the cleared set this selects lastRow through row inclusive, e.g. anchor 2
					// and click 5 select rows 2 to 5.
					selectedRows.flip(lastRow, row + 1);
					if (run) {
						applySelection(table, selectedRows);
						lastRow = row;
						return false;
					}
				}
				// Reached when the click is at or above the anchor, e.g. click 1 and anchor 4
				// select rows 1 to 4.
				selectedRows.flip(row, lastRow + 1);

				if (!run) {
					selectedRows.clear();
					selectedRows.set(row);
				}
			}
			else {
				selectedRows.clear();
				selectedRows.set(row);
			}

			applySelection(table, selectedRows);
			lastRow = row;

			return false;
		}

		// Any click count other than one selects just this row and toggles its expansion,
		// returning true because the visible row count changes.
		selectedRows.clear();
		selectedRows.set(row);

		applySelection(table, selectedRows);

		if (isExpanded(row)) {
			collapseRow(row);
			if (run) {
				return true;
			}
		}

		expandRow(row);
		return true;
	}

	/**
	 * Select the given row.
	 */
	public void selectRow(JTable table, int row) {
		selectedRows.clear();
		selectedRows.set(row);
		applySelection(table, selectedRows);
		lastRow = row;
	}

	/**
	 * Apply the selection on the selected table also.
	 */
	private void applySelection(JTable table, BitSet rows) {
		boolean run = true;
		table.clearSelection();
		clearSelection();

		int row = -1;

		do {
			// Walks set bits in ascending order until nextSetBit returns -1, adding each one as a
			// one-row interval.
			row = rows.nextSetBit(row + 1);
			if (row < 0) {
				if (!run) {
					continue;
				}
				break;
			}
			table.addRowSelectionInterval(row, row);
			addSelectionRow(row);
		}
		while (run);

		table.repaint();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
	                                               int row, int column) {
		renderRow = row;

		return this;
	}

	@Override
	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;

		super.setRowHeight(rowHeight);
	}

	// The rendered tree always starts at the top and is one row high.
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, 0, width, rowHeight);
	}

	@Override
	public void paint(Graphics g) {
		// The background alternates by row parity, and the translation moves row renderRow into
		// the one-row bounds.
		g.setColor(Messages.colors[renderRow & 01]);
		Rectangle bounds = getBounds();
		g.fillRect(0, 0, bounds.width, bounds.height);
		g.translate(0, -renderRow * rowHeight);
		super.paint(g);
	}

	/**
	 * Layout and repaint requests are ignored, since the table paints this component through the
	 * renderer.
	 */
	@Override
	public void validate() {}

	@Override
	public void revalidate() {}

	@Override
	public void repaint(long tm, int x, int y, int width, int height) {}

	@Override
	public void repaint(Rectangle r) {}

	@Override
	public void repaint() {}

	@Override
	public void invalidate() {}

}
