/*
 * Matches Swing tree nodes whose user object's exact runtime class is one of those given at
 * construction.
 */
package app.tree;

import java.util.Collections;
import java.util.HashSet;

import javax.swing.tree.DefaultMutableTreeNode;

public class ClassNodeFilter implements NodePredicate {
	private final HashSet<Class> classes = new HashSet<Class>();

	public ClassNodeFilter(Class... match) {
		Collections.addAll(classes, match);
	}

	@Override
	public boolean matches(DefaultMutableTreeNode node) {
		try {
			Object data = node.getUserObject();
			// Lookup is by exact class, so subclasses don't match; a null user object throws here
			// and yields false.
			return classes.contains(data.getClass());
		} catch (Exception ex) {
			return false;
		}
	}
}
