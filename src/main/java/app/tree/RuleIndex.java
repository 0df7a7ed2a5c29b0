package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores per-column values recorded for element paths and applies them
 * to lineages whose path is the same.
 *
 * <p>
 * Paths are lists of names collected from the node up to its root.
 */
public class RuleIndex {

	private final Session model;

	// path [names] -> column -> rule
	private Map<PathKey, Map<Column, RuleEntry>> entries =
			new HashMap<PathKey, Map<Column, RuleEntry>>();

	public RuleIndex(Session model) {
		this.model = model;
	}

	/**
	 * Record the per-column values held by the node's root, keyed by the
	 * node's own path. Only columns with content are stored.
	 */
	public void record(ElementNode node) {
		if (node == null) return;
		PathKey key = keyFor(node);
		ElementNode root = node.root();
		for (Column column : model.getNetworkStatus().getColumns()) {
			FirstValue value = root.findFirstValue(column);
			SecondValue status = root.findSecondValue(column);
			ThirdValue note = root.findThirdValue(column);
			if (hasContent(value, status, note)) {
				Map<Column, RuleEntry> map = entries.get(key);
				if (map == null) {
					map = new HashMap<Column, RuleEntry>();
					entries.put(key, map);
				}
				map.put(column, new RuleEntry(this, value, status, note));
			}
		}
	}

	/**
	 * True if any of the given values is present and not set.
	 */
	public boolean hasContent(FirstValue value, SecondValue status, ThirdValue note) {
		if (value != null && !value.isSet()) return true;
		if (status != null && !status.isSet()) return true;
		if (note != null && !note.isSet()) return true;
		return false;
	}

	/**
	 * Apply all stored rules to a lineage whose path matches.
	 */
	public void applyTo(Lineage lineage) {
		PathKey key = keyOf(lineage);
		Map<Column, RuleEntry> map = entries.get(key);
		if (map == null) return;
		for (Column column : model.getNetworkStatus().getColumns()) {
			RuleEntry entry = map.get(column);
			if (entry == null) continue;
			lineage.setFirstValue(column, RuleEntry.getPrimary(entry));
			lineage.setSecondValue(column, RuleEntry.getSecondary(entry));
			lineage.setThirdValue(column, RuleEntry.getTertiary(entry));
		}
	}

	/**
	 * Get the path key from a lineage's root-to-current sequence.
	 */
	private PathKey keyOf(Lineage lineage) {
		List<String> names = new ArrayList<String>();
		appendKey(names, lineage);
		return new PathKey(this, names);
	}

	private void appendKey(List<String> list, Lineage lineage) {
		if (lineage.getParent() == null) {
			list.add(lineage.getOwnerKey().getName());
			list.add(lineage.getNode().getTitle());
			return;
		}
		appendKey(list, lineage.getParent());
		list.add(lineage.getBranchKey().getName());
		list.add(lineage.getNode().getTitle());
	}

	/**
	 * Get the path key from an ElementNode walking up to root.
	 */
	private PathKey keyFor(ElementNode node) {
		List<String> list = new ArrayList<String>();
		list.add(node.getName());
		list.add(node.getValue());
		while (node.getParent() != null) {
			node = node.getParent();
			list.add(node.getType());
			list.add(node.getValue());
		}
		return new PathKey(this, list);
	}

}
