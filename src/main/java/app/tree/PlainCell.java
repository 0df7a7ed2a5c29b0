/*
 * Row cell that shows the current column's amount for a node.
 */
package app.tree;

/** A table cell holding the status of the current row for the current column. */
class PlainCell extends RowCell {

	PlainCell(ReportContext context) {
		super(context);
	}

	@Override
	Object getValue(TreeNode3 node) {
		NamedItem column = context.getColumn();
		if (column == null) {
			// With no current column the cell shows the node's label instead of an amount.
			return node.getLabel();
		}
		return node.getAmountFor(column);
	}
}
