/*
 * Iterates over the direct element children of a node, optionally limited to those with a given
 * node name; a null name matches every element child. The next match is found in advance, so
 * hasNext is just a null check, and next returns that match and searches onward from its sibling.
 */
package app.tree;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class NodeIterator implements Iterator<Node> {

	private final String name;

	private Node next = null;

	public NodeIterator(String nodeType, Node root) {
		this.name = nodeType;
		// Finds the first match at construction time.
		advance(root.firstChild);
	}

	private void advance(Node n) {
		while (n != null) {
			if (n.isElement() && (name == null || name.equals(n.getNodeName()))) {
				break;
			}
			n = n.nextSibling;
		}
		next = n;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
	@Override
	public boolean hasNext() {
		return next != null;
	}
	@Override
	public Node next() {
		if (next == null) {
			// Throws once the children are used up.
			throw new NoSuchElementException();
		} Node current = next;
		advance(next.nextSibling);
		return current;
	}

}
