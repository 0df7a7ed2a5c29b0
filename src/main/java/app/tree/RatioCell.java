/*
 * Fills a row cell with the fraction of selected codes whose amount on the row's node is positive,
 * on a fixed 0 to 1 scale.
 */
package app.tree;

/** A table cell holding the share of the selected columns for which the current row has a positive status. */
class RatioCell extends RowCell {

	RatioCell(ReportContext context) {
		super(context);
	}

	@Override
	Bounds getSheet() {
		return Bounds.create(context.getSession(), 0.0, 1.0, false);
	}

	@Override
	Object getValue(TreeNode3 node) {
		int all = 0;
		int positive = 0;
		for (NamedItem code : context.getSession().getSelectedList()) {
			all++;
			if (Amount.isPositive(node.getAmountFor(code))) {
				positive++;
			}
		}
		// With no codes selected the cell is null instead of dividing by zero; e.g. 3 positive of
		// 4 gives 0.75.
		return all == 0 ? null : Double.valueOf((double) positive / all);
	}
}
