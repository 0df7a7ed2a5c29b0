/*
 * Builds index-aligned lists of keys and conditions, one pair per entry, either from a
 * colon-separated string or from a single Condition under an empty key. Both factories return
 * null, not an empty list, for null or empty input.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class PairList {

	private final List<String> keys;
	private final List<NodeCondition> values;

	public static PairList fromString(String value) {
		if ((value != null) && (!value.isEmpty()))
			return new PairList(value);
		return null;
	}

	public static PairList fromNode(Condition node) {
		if (node == null)
			return null;
		return new PairList(node);
	}

	/**
	 * One part becomes a single pair with an empty key; otherwise parts are read two at a time, so
	 * "a:x:b:y" gives keys a and b. When Toggle.isDisabled() is true only the first pair is added.
	 * Any exception is reported with the raw input, leaving whatever pairs were already added.
	 */
	private PairList(String xml) {
		boolean ro = Toggle.isDisabled();

		this.keys = new ArrayList<>();
		this.values = new ArrayList<>();

		try {
			List<String> parts = Splitter.split(xml, ':');
			if (parts.size() == 1) {
				this.addPair("", parts.get(0));
				return;
			}
			for (int i = 0; i < parts.size(); i += 2) {
				String key = parts.get(i);
				String content = parts.get(i + 1);
				try {
					this.addPair(key, content);
					if (ro) return;
				} catch (Exception e) {
					throw passThrough(e);
				}
			}
		} catch (Exception ex) {
			ErrorDialogs.reportException(xml, ex);
		}
	}

	private PairList(Condition node) {
		this.keys = new ArrayList<>();
		this.values = new ArrayList<>();
		this.addNode("", node);
	}

	/**
	 * Keys and values are appended together, so index i of one always matches index i of the
	 * other.
	 */
	private void addPair(String key, String content) {
		NodeCondition entry = new NodeCondition(content);
		this.keys.add(key);
		this.values.add(entry);
	}

	private void addNode(String key, Condition node) {
		NodeCondition entry = NodeCondition.fromCondition(node);
		this.keys.add(key);
		this.values.add(entry);
	}

	@Override
	public String toString() {
		return "";
	}

	public List<String> getKeys() {
		return keys;
	}

	private static Exception passThrough(Exception e) {
		return e;
	}
}
