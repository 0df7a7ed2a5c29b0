/*
 * Counts the session's selected codes for which the node's amount is set; with three selected and
 * two set, it shows 2.
 */
package app.tree;

/** A table cell holding how many of the selected columns the current row has a status for. */
class CountCell extends RowCell {

	CountCell(ReportContext context) {
		super(context);
	}

	@Override
	Object getValue(TreeNode3 node) {
		int count = 0;
		for (NamedItem code : context.getSession().getSelectedList()) {
			if (Amount.isSet(node.getAmountFor(code))) {
				count++;
			}
		}
		return Integer.valueOf(count);
	}
}
