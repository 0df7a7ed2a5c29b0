/*
 * Base for cells whose value comes from the context's current node. Subclasses implement
 * getValue(node), which is only ever called with a non-null node; the sheet bounds are always
 * null.
 */
package app.tree;

/** A table cell whose value comes from the current row; it has no sheet bounds and no value where there is no row. */
abstract class RowCell extends ValueCell {

	RowCell(ReportContext context) {
		super(context);
	}

	@Override
	Bounds getSheet() {
		return null;
	}

	@Override
	Object getValue() {
		TreeNode3 node = context.getNode();
		return node == null ? null : getValue(node);
	}

	/** The value for the current row. */
	abstract Object getValue(TreeNode3 node);
}
