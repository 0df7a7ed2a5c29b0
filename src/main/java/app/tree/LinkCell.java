/*
 * Row cell whose value for each node is that node's full path.
 */
package app.tree;

/** A table cell holding the full path of the current row, by which it is found. */
class LinkCell extends RowCell {

	LinkCell(ReportContext context) {
		super(context);
	}

	@Override
	Object getValue(TreeNode3 node) {
		return node.getFullPath();
	}
}
