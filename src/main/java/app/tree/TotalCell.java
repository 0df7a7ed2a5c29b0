/*
 * Sums a node's amounts over the session's selected codes through Amount.add, and reports itself
 * as a total column through includesTotal.
 */
package app.tree;

/** A table cell holding the total of the current row over the selected columns; the total column is charted too. */
class TotalCell extends RowCell {

	TotalCell(ReportContext context) {
		super(context);
	}

	@Override
	Object getValue(TreeNode3 node) {
		Session session = context.getSession();
		// The running sum starts from the amount session.getCallbacks() returns, not from a fresh
		// zero.
		Amount sum = session.getCallbacks();
		for (NamedItem code : session.getSelectedList()) {
			sum = Amount.add(session, sum, node.getAmountFor(code));
		}
		return sum;
	}

	@Override
	boolean includesTotal() {
		return true;
	}
}
