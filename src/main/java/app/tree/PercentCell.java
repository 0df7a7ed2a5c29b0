/*
 * Row cell that shows the current column's amount for a node as a percentage on a fixed scale from
 * 0 to 100.
 */
package app.tree;

/** A table cell holding the status of the current row for the current column, as a share of the full level. */
class PercentCell extends RowCell {

	PercentCell(ReportContext context) {
		super(context);
	}

	@Override
	Bounds getSheet() {
		return percentScale();
	}

	@Override
	Object getValue(TreeNode3 node) {
		NamedItem column = context.getColumn();
		if (column == null) {
			return null;
		}
		Amount status = node.getAmountFor(column);
		// A stored value of 0.25 is shown as 25.0; an unset amount gives null, so the cell stays
		// empty instead of showing 0.
		return Amount.isSet(status) ? Double.valueOf(100.0 * status.getValue()) : null;
	}

	private Bounds percentScale() {
		// The scale is fixed at 0 to 100 for every row, whatever the values.
		return Bounds.create(context.getSession(), 0.0, 100.0, true);
	}
}
