/*
 * Wraps a graph with its string form captured at construction; asNode returns null when the cast
 * fails.
 */
package app.tree;

public class NodeRef2 {
	private Object target;
	private String text;

	public NodeRef2(DependencyGraph store) {
		target = store;
		text = store.toString();
	}

	public Object getTarget() {
		return target;
	}

	public Ability asNode() {
		try {
			return (Ability)target;
		} catch (Exception ex) {}

		return null;
	}

	@Override
	public String toString() {
		return text;
	}
}
