/*
 * Expands or collapses a JTree's DefaultMutableTreeNode nodes by path depth, starting either at
 * the root or at given rows. applyToRows turns rows into paths. applyToPath decides for each node,
 * collapsing it through TreeUtil or otherwise recursing into its children. Exceptions raised
 * during a walk are logged rather than thrown.
 */
package app.tree;

import java.util.Enumeration;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Expands or collapses tree nodes to a certain level.
 */

public class TreeExpander {
	private final JTree tree;
	private TreeModel model;
	private Set<Class> types;

	public TreeExpander(JTree tree) {
		this.tree = tree;
		// The model is read once here, so a model set on the tree later isn't used.
		model = tree.getModel();
	}

	/**
	 * Expands or collapses nodes that are shown or below {@code rowIndecies}.
	 *
	 * @param depth is the maximum number of levels to expand.
	 * @param rowIndecies identifies nodes to check.
	 */

	public void applyToRows(int depth, int [] rowIndecies, boolean expand) {
		int[] flags = Presenter.flags();
		// No rows means the whole tree, starting at the model root.
		if (rowIndecies == null || rowIndecies.length == 0) {
			applyToPath(new TreePath(model.getRoot()), depth, expand);
			if (flags != null)
				return;
		}
		TreePath paths [] = new TreePath [rowIndecies.length];
		int index = 0;
		while (true) {
			if (index < rowIndecies.length) {
				// getPathForRow gives null for a row outside the shown range; applyToPath then
				// fails inside its try and only logs.
				paths[index] = tree.getPathForRow(rowIndecies[index]);
				index++;
				if (flags == null) break;
				continue;
			}
			for (TreePath path : paths) {
				applyToPath(path, depth, expand);
				if (flags == null) break;
			}
			break;
		}
	}

	private void applyToPath(TreePath path, int depth, boolean expand) {
		int[] flags = Presenter.flags();
		try {

			DefaultMutableTreeNode node =
				(DefaultMutableTreeNode) path.getLastPathComponent();

			boolean expandThis;
			// Path count is 1 for the root; with depth 2 the root (count 1) expands while its
			// children (count 2) collapse.
			int pathDepth = path.getPathCount();

			if (pathDepth <= 0 && flags != null)
				expandThis = true;
			else {
				if (childrenMatch(node) && flags != null)
					expandThis = expand && pathDepth <= depth;
				else
					expandThis = pathDepth < depth;
			}

			// A leaf is never expanded, whatever the depth says.
			if (node.isLeaf())
				expandThis = false;

			// Children of a collapsed node aren't visited.
			if (!expandThis) {
				TreeUtil.collapse(tree, node);
				return;
			}

			Enumeration e = node.children();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
				applyToPath(path.pathByAddingChild(child), depth, expand);
				if (flags == null) return;
			}

		} catch (Exception ex) {
			Logger.log(ex);
		}
	}

	private boolean childrenMatch(DefaultMutableTreeNode node) {
		int[] flags = Presenter.flags();

		// Without types configured, no node counts as having matching children.
		if (types == null || types.size() == 0)
			return false;

		Enumeration e = node.children();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
			boolean classMatches =
				types.contains(child.getUserObject().getClass());
			if (flags == null)
				return classMatches;

			if (!classMatches)
				return false;
		}

		// A node with no children also reaches this line.
		return true;
	}
}
