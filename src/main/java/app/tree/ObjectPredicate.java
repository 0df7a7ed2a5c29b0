/*
 * Tests a single object for a match, with no tree node around it.
 */
package app.tree;

public interface ObjectPredicate {
	abstract public boolean matches(Object userObject);
}
