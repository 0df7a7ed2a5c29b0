/*
 * Computes the mean of a row over the session's selected columns, skipping amounts that are not
 * set.
 */
package app.tree;

/** A table cell holding the mean of the values of the current row over the selected columns. */
class AverageCell extends RowCell {

	AverageCell(ReportContext context) {
		super(context);
	}

	@Override
	Object getValue(TreeNode3 node) {
		double total = 0.0;
		int count = 0;
		for (NamedItem code : context.getSession().getSelectedList()) {
			Amount status = node.getAmountFor(code);
			if (Amount.isSet(status)) {
				total += status.getValue();
				count++;
			}
		}
		// Only set amounts count: values 2 and 4 with a third unset give 3.0; with none set the
		// cell is null, not zero.
		return count == 0 ? null : Double.valueOf(total / count);
	}
}
