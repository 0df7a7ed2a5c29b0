/*
 * Iterates the owner's graph nodes that its store includes, taking one snapshot and finding each
 * match ahead so hasNext just checks for null.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class NodeIterator2 implements Iterator<Ability> {
	private final List<Ability> pending;
	private Ability next;
	final NodeList owner;

	NodeIterator2(NodeList owner) {
		this.owner = owner;

		pending = new ArrayList<Ability>(owner.getStore().getContext().getAllNodes());

		advance();
	}

	// Moves to the next node of the graph that belongs to the owner's store.
	private void advance() {
		try {
			while (true) {
				// An empty list makes remove(0) throw; the catch sets next to null, ending
				// iteration.
				next = pending.remove(0);

				if (owner.getStore().includes(next) != false) {break;}
			}
		} catch (Exception e) {
			next = null;
		}
	}

	@Override
	public boolean hasNext() {
		return next != null;
	}

	@Override
	public Ability next() {
		Ability item = next;

		advance();

		return item;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
