package app.tree;

/** A table cell holding the status of the current row for the current column. */
class PlainCell extends ValueCell {

	PlainCell(ReportContext context) {
		super(context);
	}

	@Override
	Bounds getSheet() {
		return null;
	}

	@Override
	Object getValue() {
		TreeNode3 node = context.getNode();
		NamedItem column = context.getColumn();
		if (node == null) {
			return null;
		}
		if (column == null) {
			return node.getLabel();
		}
		return node.getAmountFor(column);
	}
}
