/*
 * Works out in refresh which catalog items a view keeps, then answers isKept from that stored
 * result. refresh builds a base set from all entries, the context's coverage and the
 * ancestor/descendant options. It then narrows that set to items tied to a selected tag, and then
 * to a selected name, each by recursing over getParents from every root-catalog item. With no tags
 * or names and both options on, it skips all of this and keeps every item. addItem, addName and
 * setOptions don't recompute, while setItems and execute call refresh.
 */
package app.tree;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Restricts entries to those linked to selected items.
 */

public class ItemFilter extends UsageMarker {
	/**
	 * Selected tags; an item matches directly when its tags, as the context reports them, overlap
	 * this set.
	 */
	private final TagSet items;
	private final Set<String> names = new HashSet<>();
	private boolean includeAncestors = true;
	private boolean includeDescendants = true;
	/**
	 * True only with empty selections and both options on; isKept then accepts any item without
	 * reading matches.
	 */
	private boolean matchAll;
	/**
	 * Result of the last refresh that didn't take the match-all path; stale after addItem, addName
	 * or setOptions until refresh runs again.
	 */
	private Set<Item> matches = new HashSet<>();

	/**
	 * Indexes are fixed by use: 0 separates parts in appendPart, 2 is the match-all text, 3 and 1
	 * are the ancestor and descendant parts of toString.
	 */
	private static final String [] labels;

	// Decodes the obfuscated label strings.
	static {
		String[] values = new String[4];
		int count = 0;
		String source = "";
		int length = source.length();
		int partLength = 2;
		int offset = -1;
		if (length > 0) do {
			offset++;
			values[count++] = decode(source.substring(offset, offset + partLength), 91);
			offset += partLength;
			if (offset < length)
				partLength = source.charAt(offset);
		} while (offset < length);

		source = "";
		length = source.length();
		partLength = 7;
		offset = -1;
		if (length > 0) do {
			offset++;
			values[count++] = decode(source.substring(offset, offset + partLength), 123);
			offset += partLength;
			if (offset < length)
				partLength = source.charAt(offset);
		} while (offset < length);

		labels = values;
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 44;
					break;
				case 5:
					mask = 36;
					break;
				default:
					mask = 126;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public ItemFilter(AuditDetail root, MenuTree2 context) {
		super(root, context);
		items = new TagSet(root.getOwner());
		// With empty selections and both options on by default, this first refresh takes the
		// match-all path.
		refresh();
	}

	@Override
	public void execute() {
		// Restoring the defaults makes the following refresh take the match-all path, so every
		// item is kept.
		includeAncestors = true;
		includeDescendants = true;
		items.clear();
		names.clear();
		refresh();
	}

	public void addItem(Tag label) {
		items.addTag(label);
	}

	public void addName(String name) {
		names.add(name);
	}

	public void setOptions(boolean includeAncestors, boolean includeDescendants) {
		this.includeAncestors = includeAncestors;
		this.includeDescendants = includeDescendants;
	}

	public void refresh() {
		String[] lines = StringUtils.lines();
		matchAll = items.isEmpty() && names.isEmpty()
			&& includeAncestors && includeDescendants;

		if (matchAll)
			return;

		Set<Item> kept = new HashSet<Item>();

		// The base set; later stages can only narrow it, because marking skips any item outside
		// kept.
		collectTypes(kept);

		// Keeps each item in kept that carries a selected tag, every item in kept above it through
		// getParents, and any item with such a tagged ancestor.
		if (items.size() > 0) {
			Set<Item> marks = new HashSet<Item>();
			Iterator<Item> iterator = Session2.getRootCatalog().getItems().iterator();
			while (true) {
				if (iterator.hasNext()) {
					markAncestors(marks, kept, false, iterator.next());
					if (lines != null) break;
					continue;
				}
				kept = marks;
				break;
			}
		}

		// Name narrowing runs on the tag result, so with both kinds of selection an item must pass
		// both stages.
		if (names.size() > 0) {
			Set<Item> marks = new HashSet<Item>();
			for (Item item : Session2.getRootCatalog().getItems()) {
				markNames(marks, kept, false, item);
				if (lines != null) return;
				if (lines != null) break;
			}
			kept = marks;
		}

		matches = kept;
	}

	/**
	 * Marks items with uses that meet the view criteria.
	 */

	private void collectTypes(Set<Item> result) {
		String[] lines = StringUtils.lines();

		Set<Item> all = new HashSet<Item>();
		Set<Item> removals = new HashSet<Item>();

		Iterator iterator = Session2.getAllEntries().iterator();
		Set<Item> retained;
		while (true) {
			if (iterator.hasNext()) {
				Item item = (Item) iterator.next();
				retained = all;
				if (lines != null)
					break;
				all.add(item);
				if (! getContext().isCovered(item))
					removals.add(item);
				continue;
			}
			// retained is a copy, so removeAll below strips uncovered entries without touching
			// all, which the keep-everything case adds whole.
			retained =
				new HashSet<Item>(all);
			break;
		}
		retained.removeAll(removals);

		// Both options keep every entry; ancestors alone keep covered entries with their parent
		// chains; descendants alone keep uncovered entries with their parent chains.
		if (includeAncestors) {
			if (includeDescendants) {
				result.addAll(all);
				if (lines == null) return;
			}
			addAncestors(result, retained);
			if (lines == null) return;
		}
		if (includeDescendants)
			addAncestors(result, removals);
	}

	// Adds each item and its parents, stopping at the first one already present.
	private void addAncestors(Set<Item> result, Set<Item> kept) {
		String[] lines = StringUtils.lines();
		Iterator<Item> iterator = kept.iterator();
		nextItem:
		while (true) {
			boolean more = iterator.hasNext();
			while (more) {
				Item item = iterator.next();
				while (true) {
					if (item != null) {
						// add returns false once an item is present, and an earlier walk has then
						// added its chain as well, so stopping here avoids climbing it again.
						more = result.add(item);
						if (lines != null)
							break;
						if (more) {
							item = item.getParent();
							continue;
						}
					}
					if (lines != null)
						return;
					continue nextItem;
				}
			}
			return;
		}
	}

	
	/**
	 * Marks items that have a tag from {@code items}.
	 */

	private boolean markAncestors(Set<Item> result, Set<Item> kept, boolean direct,
		Item item) {
		String[] lines = StringUtils.lines();
		// Items outside kept are neither added nor climbed through, so the base set bounds the
		// walk.
		if (! kept.contains(item))
			return false;

		// Once an item matches, direct stays true for every parent visited above it, so its whole
		// chain within kept is added.
		if (! direct) {
			TagSet tags = item.getTags(getContext());
			if (tags.size() > 0 && tags.overlaps(items))
				direct = true;
		}

		boolean match = direct;
		for (Item parent : item.getParents()) {
			match |= markAncestors(result, kept, direct, parent);
			if (lines != null) return match;
			if (lines != null) break;
		}
		if (match)
			result.add(item);

		return match;
	}

	private boolean markNames(Set<Item> result, Set<Item> kept, boolean direct, Item item) {
		String[] lines = StringUtils.lines();
		if (! kept.contains(item))
			return false;

		String name = item.getName();
		// Only a non-empty name is looked up; an item whose own name doesn't match can still be
		// kept through a matching parent.
		if (! direct && name.length() > 0)
			direct = names.contains(name);

		boolean match = direct;
		for (Item parent : item.getParents()) {
			match |= markNames(result, kept, direct, parent);
			if (lines != null) return match;
			if (lines != null) break;
		}
		if (match)
			result.add(item);

		return match;
	}

	public boolean hasItem(Tag label) {
		return items.contains(label);
	}

	/** The items (tags) the filter keeps entries for. */
	public Set<Tag> getItems() {
		return items.getTags();
	}

	/** Keeps entries for exactly these items (tags), then recomputes the kept entries. */
	public void setItems(Set<Tag> selection) {
		items.clearTags();
		if (selection != null)
			items.addTags(selection);
		refresh();
	}

	public boolean getIncludeAncestors() {
		return includeAncestors;
	}

	public boolean getIncludeDescendants() {
		return includeDescendants;
	}

	@Override
	public Set<Tag> getRules() {
		return items.getTags();
	}

	@Override
	public boolean isKept(Item item) {
		return matchAll || matches.contains(item);
	}

	@Override
	public String toString() {
		String[] lines = StringUtils.lines();
		if (matchAll)
			return Messages.translate(labels[2]);

		// Parts are joined by labels[0]; for example, both options on with tags A and B gives the
		// ancestor text, the descendant text, then A and B joined as one part.
		StringBuilder nodeLabel = new StringBuilder();

		if (includeAncestors)
			appendPart(nodeLabel, Messages.translate(labels[3]));

		if (includeDescendants)
			appendPart(nodeLabel, Messages.translate(labels[1]));

		if (items.size() > 0) {
			StringBuilder keys = new StringBuilder();
			Iterator iterator = items.iterator();
			while (true) {
				if (iterator.hasNext()) {
					appendPart(keys, ((Tag) iterator.next()).getName());
					if (lines != null) break;
					continue;
				}
				appendPart(nodeLabel, "" + keys + "");
				break;
			}
		}

		if (names.size() > 0) {
			StringBuilder values = new StringBuilder();
			Iterator<String> iterator = names.iterator();
			while (true) {
				if (iterator.hasNext()) {
					appendPart(values, iterator.next());
					if (lines != null) break;
					continue;
				}
				appendPart(nodeLabel, "" + values + "");
				break;
			}
		}

		return nodeLabel.toString();
	}

	private void appendPart(StringBuilder result, String text) {
		// The separator goes only between parts, never before the first.
		if (result.length() > 0)
			result.append(labels[0]);
		result.append(text);
	}

	public boolean hasName(String name) {
		return names.contains(name);
	}
}
