package app.tree;

/** A table cell holding the total of the current row over the selected columns; the total column is charted too. */
class TotalCell extends ValueCell {

	TotalCell(ReportContext context) {
		super(context);
	}

	@Override
	Bounds getSheet() {
		return null;
	}

	@Override
	Object getValue() {
		TreeNode3 node = context.getNode();
		if (node == null) {
			return null;
		}
		Session session = context.getSession();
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
