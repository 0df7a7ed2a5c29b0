/*
 * Tests a Swing tree node, as ClassNodeFilter does by user-object class.
 */
package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public interface NodePredicate {
	abstract public boolean matches(DefaultMutableTreeNode node);
}
