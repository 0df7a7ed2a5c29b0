/*
 * Supplies a report cell's value: when AppEdition.isStandard() is true it reads the node's number
 * for the context's alias, otherwise it sums amounts from the context's column or from the
 * session's selected items.
 */
package app.tree;

class SumCell extends ValueCell {

	SumCell(ReportContext context) {
		super(context);
	}

	@Override
	Bounds getSheet() {
		return null;
	}

	@Override
	Object getValue() {

		if (AppEdition.isStandard()) {
			return lookupTotal();
		}
		return computeSum();
	}

	private Object computeSum() {

		TreeNode3 node = context.getNode();
		NamedItem column = context.getColumn();
		Amount sum;

		// With no column the sum starts from session.getCallbacks() and folds in each selected
		// item's amount through Amount.combine, so an empty selection returns that starting value
		// as it is.
		if (column == null) {
			Session session = context.getSession();
			sum = session.getCallbacks();

			for (NamedItem code : session.getSelectedList()) {

				Amount status = node.getAmountFor(code);
				sum = Amount.combine(session, sum, status);
			}
		}
		else {
			sum = node.getAmountFor(column);
		}
		return sum;
	}

	private Object lookupTotal() {

		TreeNode3 node = context.getNode();
		Alias label = context.getAlias();

		return node.getNumber(label);
	}
}
