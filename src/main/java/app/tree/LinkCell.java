package app.tree;

/** A table cell holding the full path of the current row, by which it is found. */
class LinkCell extends ValueCell {

	LinkCell(ReportContext context) {
		super(context);
	}

	@Override
	Bounds getSheet() {
		return null;
	}

	@Override
	Object getValue() {
		TreeNode3 node = context.getNode();
		return node == null ? null : node.getFullPath();
	}
}
