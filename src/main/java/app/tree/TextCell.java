package app.tree;

/** A table cell holding the text of the current row. */
class TextCell extends ValueCell {

	TextCell(ReportContext context) {
		super(context);
	}

	@Override
	Bounds getSheet() {
		return null;
	}

	@Override
	Object getValue() {
		TreeNode3 node = context.getNode();
		return node == null ? null : node.getTitle();
	}
}
