/*
 * An abstract Swing table model whose subclasses supply the root topics, refreshing, per-column
 * values, the column list and state.
 */
package app.tree;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class TreeTableBase extends AbstractTableModel {

	/**
	 * Package-private and abstract, so only subclasses inside app.tree can implement it.
	 */
	abstract Topic getRootNodes();

	public abstract void refresh();

	public abstract Object getCellValue(int col);

	public abstract List<Column> getItems();

	public abstract CostNode getState();

	public abstract Column getItemAt(int col);

}
