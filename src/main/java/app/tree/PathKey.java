package app.tree;

import java.util.List;

/**
 * Path key: the sequence of names collected along a node path,
 * compared by value.
 */
class PathKey {

	private final List<String> parts;

	final RuleIndex owner;

	PathKey(RuleIndex owner, List<String> tokens) {
		this.owner = owner;
		this.parts = tokens;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		if (o == this) return true;
		try {
			PathKey that = (PathKey) o;
			return parts.equals(that.parts);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return parts.hashCode();
	}

	@Override
	public String toString() {
		return parts.toString();
	}

}
