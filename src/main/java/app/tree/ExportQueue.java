/*
 * Keeps items in insertion order; enqueue skips null and items already present by equals, and find
 * returns the first entry whose toString equals the name, or null.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The items of a session waiting to be exported, in the order they were queued. */
public class ExportQueue {

	private final List<ItemName> entries = new ArrayList<>();

	public void enqueue(ItemName item) {
		if (item != null && !entries.contains(item)) {
			entries.add(item);
		}
	}

	public ItemName find(String name) {
		for (ItemName item : entries) {
			if (item.toString().equals(name)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, so additions through it skip enqueue's duplicate check.
	 */
	public List<ItemName> getEntries() {
		return entries;
	}
}
