package app.tree;

/** A table cell holding the text of the current row. */
class TextCell extends RowCell {

	TextCell(ReportContext context) {
		super(context);
	}

	@Override
	Object getValue(TreeNode3 node) {
		return node.getTitle();
	}
}
