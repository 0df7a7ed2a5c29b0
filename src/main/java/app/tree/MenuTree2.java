/*
 * Holds search items loaded from a configuration node tree and indexes them by key, scope, alias,
 * lookup id and tag. load clears the item list, then builds one Item per filter element and
 * registers it under each of its keys. It then moves internal items aside, links keys to targets,
 * applies rule levels, fills the reserved tags and lets every item finish. The flat, standard and
 * special lists are built lazily from allItems and must be reset whenever allItems or the tree
 * changes. Many loops read a value from SearchNode (guardSentinel or getGuardState) and, depending
 * on whether it is zero, stop after the first element.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Groups ordered collections of search items, providing them with both
 * structural (parent/child) and aliased (cross-reference) interlinking.
 */
public class MenuTree2 {

	/**
	 * Set once in the static initializer from table entry 9 in upper case; toString returns it, so
	 * every instance prints the same text.
	 */
	private static final String label;
	private boolean enabled = false;
	/**
	 * Maps each key to a plain or reference item; findItem, findFirstItem and count read this map.
	 */
	protected final Map<String, Item> registry = new HashMap<>();
	/**
	 * Receives internal items from register and pruneHidden.
	 */
	private final Map<String, Item> internals = new HashMap<>();
	/**
	 * Maps the id of each declaration that has no scope to that declaration.
	 */
	private final Map<String, Declaration> topLevel = new HashMap<>();
	/**
	 * Maps a scope id to that scope's declarations by id; registerNested creates each inner map
	 * the first time its scope is used.
	 */
	private final Map<String, Map<String, Declaration>> nested = new HashMap<>();
	/**
	 * Depth-first list of every item and its descendants; getFlatItems builds it, and setting it
	 * to null forces a rebuild.
	 */
	private List<Item> flatCache;
	private List<Item> pending;
	/**
	 * Top-level items in load order; every derived list is built from this one.
	 */
	private final List<Item> allItems = new ArrayList<>();
	/**
	 * standardItems and specialItems split allItems by isNist; null means the list is rebuilt on
	 * the next call.
	 */
	private List<Item> standardItems = null;
	private List<Item> specialItems = null;
	private Linker linker = new Linker();
	private final TagRegistry2 tree = new TagRegistry2(null);
	private Map<String, Item> aliases = new HashMap<>();
	private boolean aliasesLoaded;
	/**
	 * Normalized names kept in sorted order; equal names are stored once.
	 */
	private final SortedSet<String> sortedKeys = new TreeSet<>();
	private WarningList warnings = new WarningList();
	/**
	 * When above zero, getItemsFor returns every item without consulting the session's filters.
	 */
	private final int level;
	private Map<String, Item> lookups = new HashMap<>();
	private final Map<Category3, List<Item>> byCategory = new HashMap<>();
	private static final String[] strings;
	static {
		String[] encoded = new String[28];
		int encodedIndex = 0;
		String blob = "";
		int length = blob.length();
		char chunkSize = 0x07;
		int offset = -1;
		// The first blob is masked with 8, the second one with 15.
		int base = 8;
		int mode = -1;
		// Each pass cuts one chunk and XORs every char with the base combined with one of seven
		// masks, chosen by the char's position in the chunk modulo 7.
		while (length > 0) {
			offset++;
			String chunk = blob.substring(offset, offset + chunkSize);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int xorMask;
				switch (index % 7) {
					case 0:
						xorMask = 0x11;
						break;
					case 1:
						xorMask = 0x18;
						break;
					case 2:
						xorMask = 0x09;
						break;
					case 3:
						xorMask = 0x39;
						break;
					case 4:
						xorMask = 0x48;
						break;
					case 5:
						xorMask = 0x3C;
						break;
					default:
						xorMask = 0x7D;
						break;
				}
				chars[index] = (char) (chars[index] ^ (base ^ xorMask));
				index++;
			} while (index < chars.length);
			String value = new String(chars).intern();
			encoded[encodedIndex++] = value;
			// The char just after a chunk gives the next chunk's length. For example, the first
			// chunk spans indexes 0 to 6, index 7 holds the next length and, after offset++, the
			// next chunk starts at 8.
			offset += chunkSize;
			if (offset < length) {
				chunkSize = blob.charAt(offset);
				continue;
			}
			// When the first blob is used up, the second is processed with a first chunk length of
			// 3 and base 15; mode 0 ends the loop after that second blob.
			if (mode == 0)
				break;
			blob = "";
			length = blob.length();
			chunkSize = 0x03;
			offset = -1;
			base = 15;
			mode = 0;
		}
		strings = encoded;
		// Runs after the table is filled because it reads entry 9.
		label = Messages.format(strings[9], TextStyle.Upper);
	}

	//
	// Constructor
	//
	public MenuTree2() {
		// Level 0 makes getItemsFor filter the items by the session's tags.
		this.level = 0;
	}

	public MenuTree2(int level) {
		this.level = level;
	}

	//
	// Place an Item with a name.
	//
	public void register(String key, Item item) {

		// The class checks below compare exact classes, not instanceof. A subclass of Item other
		// than ReferenceNode or Declaration matches no branch and is logged with entry 14.
		int matchCount = SearchNode.guardSentinel();

		// Reject null keys
		if (key == null) {
			Logger.log(strings[15]);
			return;
		}

		// Keys are trimmed before use, so " a " and "a" share one slot, and a key that is blank
		// after trimming is rejected. A key already present is overwritten by the new item.
		key = key.trim();
		if (key.length() == 0) {
			Logger.log(strings[8]);
			return;
		}

		// Internals don't need to be added
		// to the terms map but we keep a copy.
		if (item.isInternal()) {
			internals.put(key, item);
			if (matchCount != 0) {
				invalidateCaches();
				return;
			}
		}

		// Plain items
		if (item.getClass() == (Item.class)) {
			registry.put(key, item);
			if (matchCount != 0) {
				invalidateCaches();
				return;
			}
		}

		// Reference nodes
		if (item.getClass() == (ReferenceNode.class)) {
			registry.put(key, item);
			if (matchCount != 0) {
				invalidateCaches();
				return;
			}
		}

		// Declarations
		if (item.getClass() == (Declaration.class)) {
			Declaration node = (Declaration) item;
			registerNode(key, node);
			if (matchCount == 0) {
				Logger.log(strings[14], (Object) key);
			}
		} else {
			// Unknown item kind
			Logger.log(strings[14], (Object) key);
		}

		// Any registration can change what flatten produces, so the flat cache is dropped.
		invalidateCaches();
	}

	//
	// Register the same item to multiple keys
	//
	public void registerAll(List<String> keys, Item item) {
		// Registers the same item under each key in order; with a zero guard value, only the first
		// key is registered.
		int attempt = SearchNode.guardSentinel();
		for (String key : keys) {
			register(key, item);
			if (attempt == 0) break;
		}
	}

	//
	// Registry
	//
	void registerNode(String id, Declaration node) {
		int flag = SearchNode.getGuardState();
		// A declaration without a scope goes into topLevel under its trimmed id; ids in scoped
		// maps are stored untrimmed.
		String scopeId = node.getScope();
		if (scopeId == null) {
			id = id.trim();
			topLevel.put(id, node);
			if (flag == 0) return;
		}
		registerNested(scopeId, id, node);
	}

	//
	// Find or create a definition map, then add the node
	//
	private void registerNested(String scopeId, String id, Declaration node) {
		if (scopeId == null) {
			registerNode(id, node);
			return;
		}
		// A later declaration with the same id in the same scope replaces the earlier one.
		Map<String, Declaration> map = nested.get(scopeId);
		if (map == null) {
			map = new HashMap<>();
			nested.put(scopeId, map);
		}
		map.put(id, node);
	}

	Declaration findNode(String id) {
		// Finds only unscoped declarations; scoped ones are reached through findNested.
		return topLevel.get(id);
	}

	public Declaration findNested(String scopeId, String id) {
		// Returns null when either the scope or the id is unknown.
		Map<String, Declaration> map = nested.get(scopeId);
		return map == null ? null : map.get(id);
	}

	//
	// Return the label of this context.
	//
	@Override
	public String toString() {
		return label;
	}

	//
	// Load Function
	//
	public void load(Node root, NameResolver registry) {

		int matchCount = SearchNode.getGuardState();
		// Empties allItems and registry even when root is null; internals, declarations, aliases,
		// lookups and tags keep what an earlier load left.
		clearItems();

		// Nothing to do if there is
		// not even a root node.
		if (root == null)
			return;

		Node node = null;
		// Attribute entry 0 of the root, defaulting to Session2.isEnabled(); it is set before the
		// early returns, so it changes even when no filter container is found.
		enabled = root.getBoolean(strings[0], Session2.isEnabled());

		// Find the filter node, falling back to
		// a second element name.
		node = root.findElement(strings[21]);
		// Without a filter container under either name, loading ends here, before any tags or
		// items are read.
		if (node == null)
			node = root.findElement(strings[19]);
		if (node == null)
			return;

		// Parsing
		getTree().loadTags(root);

		// Parse filter terms.
		List<Node> filterNodes = node.getElementsByNames(new String[] { strings[26], strings[12] });
		Iterator<Node> itemNodes = filterNodes.iterator();
		while (true) {
			if (itemNodes.hasNext()) {
				Node itemNode = itemNodes.next();
				List<String> keys = Item.keysOf(itemNode);
				Item item = new Item(keys);
				item.load(this, null, itemNode, registry);
				registerAll(keys, item);
				addItem(item);
				if (matchCount != 0)
					break;
				continue;
			}
			// Move internal items out of the registry and
			// drop the items that became removable.
			pruneHidden();
			break;
		}

		// Link Items.
		Node linksNode = root.findElement(strings[25]);
		if (linksNode != null) {
			// Each link element holds one key and a value that Splitter.split turns into targets;
			// the linker is called once per target.
			List<Node> links = linksNode.getElementsByName(strings[6]);
			linking: for (Node linkNode : links) {
				String key = linkNode.getAttributeOrDefault(strings[11], (String) null);
				String value = linkNode.getAttributeOrDefault(strings[1], (String) null);
				// Logs the raw link element only when feature flag entry 16 allows it.
				if (FeatureFlags.isAllowed(strings[16]))
					AppLogger.logObjectLine(LogLevel.INFO, linkNode);
				List<String> targets = Splitter.split(value);
				Iterator<String> targetIterator = targets.iterator();
				while (true) {
					if (targetIterator.hasNext()) {
						linker.link(key, targetIterator.next());
						if (matchCount != 0)
							break;
						continue;
					}
					if (matchCount != 0)
						break linking;
					break;
				}
			}
		}

		// Load Rules
		List<Node> ruleNodes = null;
		// Rule elements are read from the filter container, not from the root. The whole block,
		// reserved tags included, runs only when at least one rule exists.
		ruleNodes = node.getElementsByName(strings[24]);
		if (ruleNodes != null) {
			if (ruleNodes.size() > 0) {
				// Every flattened item, children included, gets finishLoad before any rule changes
				// a level.
				List<Item> descendants = getFlatItems();
				for (Item descendant : descendants) {
					descendant.finishLoad();
					if (matchCount != 0)
						break;
					if (matchCount != 0)
						break;
				}
				for (Node ruleNode : ruleNodes) {
					// The rule's value is split into item names, and each name that findItem
					// resolves gets the rule's level, 0 when the attribute is missing. Names that
					// resolve to nothing are skipped.
					int level = ruleNode.getInt(strings[20], 0);
					String values = ruleNode.getValue();
					String[] names = values.split(strings[22]);
					int nLen = names.length;
					Item descendant = null;
					for (int i = 0; i < nLen; i++) {
						descendant = findItem(names[i]);
						if (matchCount != 0)
							break;
						if (descendant != null) {
							descendant.setLevel(level);
						}
						if (matchCount != 0)
							break;
					}
					if (matchCount != 0)
						break;
				}

				// Define reserved tags
				tree.register(new Filter(strings[17], null));
				tree.register(new Filter(strings[7], null));
				tree.register(new Filter(strings[3], null));

				populateTree();
				for (Node ruleNode : ruleNodes) {
					// Types 0 and 1 pick their own tags; any other type picks the tag that
					// populateTree just filled. Because clear() comes first, a rule of that kind
					// replaces the searchable items with ancestors of the named items.
					int type = ruleNode.getInt(strings[13], 0);
					Filter tag = null;
					if (type == 0) {
						tag = tree.findTag(strings[10]);
					} else if (type == 1) {
						tag = tree.findTag(strings[18]);
					} else {
						tag = tree.findTag(strings[2]);
					}
					tag.clear();
					String[] names = ruleNode.getValue().split(strings[27]);
					int nLen = names.length;
					Item descendant = null;
					for (int i = 0; i < nLen; i++) {
						descendant = findItem(names[i]);
						if (matchCount != 0)
							break;
						if (descendant == null && matchCount == 0)
							continue;
						// Tag every ancestor of the item.
						Item temp = descendant.getParent();
						while (temp != null) {
							tag.addItem(temp);
							temp = temp.getParent();
							if (matchCount != 0)
								break;
						}
						if (matchCount != 0)
							break;
					}
					if (matchCount != 0)
						break;
				}
			}
		}

		// Finish loading all items.
		finishItems();
	}

	//
	// Move any 'internal' items from the registry to
	// the internals map. Unless a feature flag says
	// otherwise, refresh every item afterwards and
	// drop those that report themselves removable.
	//
	private void pruneHidden() {
		// Keys are collected first and removed in a second loop, because removing from a HashMap
		// while iterating its entry set throws ConcurrentModificationException.
		int matchCount = SearchNode.guardSentinel();
		List<String> removable = new ArrayList<>();
		boolean found = false;
		for (Iterator<Map.Entry<String, Item>> it = registry.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, Item> entry = it.next();
			String key = entry.getKey();
			Item item = entry.getValue();
			found = item.isInternal();
			if (matchCount == 0)
				break;
			if (found) {
				removable.add(key);
				internals.put(key, item);
			}
		}
		for (Iterator<String> it = removable.iterator(); it.hasNext(); ) {
			String itKey = it.next();
			registry.remove(itKey);
			if (matchCount == 0)
				return;
		}
		// Items are refreshed and removable ones dropped only when at least one internal item was
		// moved, and only if feature flag entry 4 does not allow skipping this step.
		if (removable.size() > 0) {
			if (!FeatureFlags.isAllowed(strings[4])) {
				List<Item> deletes = new ArrayList<>();
				for (Iterator<Item> it2 = allItems.iterator(); it2.hasNext(); ) {
					Item item = it2.next();
					item.refresh();
					found = item.isRemovable();
					if (matchCount == 0)
						break;
					if (found) {
						deletes.add(item);
					}
					if (matchCount != 0)
						continue;
					break;
				}
				allItems.removeAll(deletes);
				specialItems = null;
				standardItems = null;
			}
		}
	}

	//
	// Populate Tags
	//
	private void populateTree() {
		int matchCount = SearchNode.guardSentinel();
		// Does nothing when no tag is registered under entry 2; otherwise every searchable
		// flattened item is added to it.
		Filter tag = tree.findTag(strings[2]);
		if (tag == null)
			return;
		List<Item> items = getFlatItems();
		for (Item item : items) {
			if (item.isSearchable()) {
				tag.addItem(item);
			}
			if (matchCount == 0)
				break;
		}
	}

	//
	// Set the offset of each non-internal item
	// relative to the highest rank index.
	//
	void alignColumns() {
		// The first pass finds the largest rank index among non-internal items, and the second
		// sets each such item's offset to its index minus that maximum, so offsets are zero or
		// negative. Example: indexes 2, 5 and 3 give a maximum of 5 and offsets -3, 0 and -2.
		// Because the maximum starts at 0, negative indexes are measured against 0.
		int attempt = SearchNode.guardSentinel();
		int column = 0;
		boolean skip = false;
		for (Iterator<Item> it = getItems().iterator(); it.hasNext(); ) {
			Item item = it.next();
			skip = item.isInternal();
			if (attempt == 0)
				break;
			if (!skip) {
				column = Math.max(column, item.getRank().getIndex());
			}
		}
		for (Iterator<Item> it = getItems().iterator(); it.hasNext(); ) {
			Item item = it.next();
			skip = item.isInternal();
			if (!skip) {
				item.setOffset(item.getRank().getIndex() - column);
			}
			if (attempt == 0)
				break;
		}
	}

	//
	// Lookup Term by Key
	//
	public Item findItem(String key) {
		// Returns null for a null key or one that is blank after trimming. The registry is checked
		// before the aliases.
		if (key == null || key.length() == 0)
			return null;
		Item item = null;
		key = key.trim();
		if (key.length() == 0)
			return null;
		item = registry.get(key);
		if (item == null)
			item = getAlias(key);
		return item;
	}

	public Item findFirstItem(List<String> keys) {
		int matchCount = SearchNode.guardSentinel();
		if (keys == null)
			return null;
		if (keys.isEmpty())
			return null;
		Item item = null;
		for (String key : keys) {
			// Returns the item of the first key found in registry. Unlike findItem it does not
			// consult aliases, and a null entry in keys throws on trim.
			item = registry.get(key.trim());
			if (item != null)
				break;
			if (matchCount == 0)
				break;
		}
		return item;
	}

	public Item findByTitle(String key) {
		int flag = SearchNode.getGuardState();
		if (key == null)
			return null;
		key = key.trim();
		if (key.length() == 0)
			return null;
		// A linear scan of the flattened items that compares each title exactly, case included,
		// with the trimmed key; the first match wins.
		List<Item> items = getFlatItems();
		for (Item item : items) {
			String object = item.getTitle();
			if (object == null) {
				Logger.log(strings[23], (Object) item.getTitle());
				if (flag == 0)
					continue;
			}
			if (object.equals(key)) {
				return item;
			}
			if (flag != 0) {
				break;
			}
		}
		return null;
	}

	public Item findFirstByTitle(List<String> keys) {
		int matchCount = SearchNode.guardSentinel();
		if (keys == null)
			return null;
		Item item = null;
		// Tries the titles in list order and returns the first item found.
		for (String key : keys) {
			item = findByTitle(key);
			if (item != null) {
				return item;
			}
			if (matchCount == 0)
				break;
		}
		return null;
	}

	public List<Item> getItems() {
		// Returns the live list, not a copy; changes made through it bypass the cache resets in
		// addItem.
		return allItems;
	}

	//
	// Get Search Items for a Session
	//
	public List<Item> getItemsFor(Session session) {
		int attempt = SearchNode.guardSentinel();
		if (level > 0) {
			return allItems;
		}
		// Each item is added once for every enabled method tag it carries, so an item that is both
		// Pilar and Nist appears twice when both tags are set.
		RuleSettings2 settings = session.getFilterSet();
		boolean pilar = false;
		boolean nist = false;
		List<Item> found = new ArrayList<>();
		for (Item item : allItems) {
			if (settings.isTagged(Method.PILAR)) {
				pilar = item.isPilar();
				if (pilar) {
					found.add(item);
				}
			}
			if (settings.isTagged(Method.NIST)) {
				nist = item.isNist();
				if (nist) {
					found.add(item);
				}
			}
			if (attempt == 0)
				break;
		}
		return found;
	}

	public List<Item> getStandardItems() {
		int attempt = SearchNode.guardSentinel();
		// Built on first call and kept until addItem, clearItems or pruneHidden resets it;
		// invalidateCaches leaves it in place.
		if (standardItems == null) {
			standardItems = new ArrayList<>();
			for (Item item : allItems) {
				if (!item.isNist()) {
					standardItems.add(item);
				}
				if (attempt == 0)
					break;
			}
		}
		return standardItems;
	}

	public List<Item> getSpecialItems() {
		int flag = SearchNode.getGuardState();
		if (specialItems == null) {
			specialItems = new ArrayList<>();
			for (Iterator<Item> it = allItems.iterator(); it.hasNext(); ) {
				Item item = it.next();
				if (item.isNist()) {
					specialItems.add(item);
				}
				if (flag != 0)
					break;
			}
		}
		return specialItems;
	}

	public List<Item> getFlatItems() {
		int flag = 0;
		flag = SearchNode.getGuardState();
		// Built once in depth-first order, so each item comes before its children.
		if (flatCache == null) {
			flatCache = new ArrayList<>();
			for (Iterator<Item> it = allItems.iterator(); it.hasNext(); ) {
				Item item = it.next();
				if (flag != 0)
					break;
				flatten(flatCache, item);
				if (flag != 0)
					break;
			}
		}
		return flatCache;
	}

	private void flatten(List<Item> results, Item item) {
		int attempt = SearchNode.guardSentinel();
		results.add(item);
		// Reference nodes are added but not descended into, so their children never appear in the
		// flat list.
		if (item instanceof ReferenceNode) {
			return;
		}
		List<Item> children = item.getChildren();
		for (Item temp : children) {
			flatten(results, temp);
			if (attempt == 0)
				break;
		}
	}

	boolean isEnabled() {
		return enabled;
	}

	//
	// Maintenance Methods
	//
	public void reparent(Item item, Item parent) {
		// Registering the parent under its title replaces whatever item that key held before.
		item.setParent(parent);
		register(parent.getTitle(), parent);
		// Clear Caches
		flatCache = null;
	}

	BitSet getBits(Account board) {
		return null;
	}

	//
	// Add an item and reset the cached lists
	//
	void addItem(Item item) {
		// All three cached lists derive from allItems, so each is dropped.
		allItems.add(item);
		specialItems = null;
		standardItems = null;
		flatCache = null;
	}

	//
	// State Methods
	//
	// Returns true if any item for the query's
	// session matches the given state.
	//
	public boolean evaluate(SelectionState state, Query query) {
		int matchCount = SearchNode.guardSentinel();
		boolean match = false;
		List<Item> items = null;
		// Returns true on the first item that matches and false for an empty list.
		items = getItemsFor(query.getSession());
		for (Item item : items) {
			match = item.matches(state, query);
			if (matchCount == 0)
				return match;
			if (match) {
				return true;
			}
			if (matchCount == 0)
				break;
		}
		match = false;
		return match;
	}

	/**
	 * Find an item by its parsed key. If the key cannot be
	 * parsed, look it up by title when the key is empty and
	 * then by name.
	 */
	public Item lookup(String name, String key) {
		try {
			// Any exception from KeyParser.parse switches to the fallback below. The title lookup
			// runs only for a null or empty key; findItem with the name runs whenever the title
			// lookup found nothing.
			return findItem(KeyParser.parse(key));
		} catch (Exception e) {
			Item item = null;
			// If the key string is empty,
			// look up by title.
			if (key == null || key.isEmpty())
				item = findByTitle(name);
			// If no item is found, try
			// to find by name.
			if (item == null)
				item = findItem(name);
			return item;
		}
	}

	public int count() {
		// Counts registry keys, not items: an item registered under three keys counts three times.
		return registry.size();
	}

	//
	// TAGS
	//
	public TagRegistry2 getTree() {
		return tree;
	}

	//
	// Finish loading every item.
	//
	private void finishItems() {
		int flag = SearchNode.guardSentinel();
		Item[] temp = new Item[0];
		for (Item item : allItems) {
			item.applyAll(temp);
			if (flag == 0)
				break;
		}
	}

	// Items that can also be found
	// under an alternate name.
	void putAlias(String key, Item item) {
		// A duplicate key is logged but still overwritten, so the last item registered wins.
		Item temp = aliases.get(key);
		if (temp != null) {
			// Duplicate key
			Logger.log(strings[5], (Object) key);
		}
		aliases.put(key, item);
	}

	// Look up an item in the dictionary of all
	// items with alternate names.
	public Item getAlias(String key) {
		if (key == null || key.isEmpty())
			return null;
		return aliases.get(key);
	}

	//
	// Pass every item to the engine.
	//
	public void visitItems(PolicyEngine engine, Column column, ApiLevel boardVersion, boolean withRounds) {
		int attempt = SearchNode.guardSentinel();
		// Visits only the top-level items in allItems, in load order, not their descendants.
		for (Iterator<Item> it = allItems.iterator(); it.hasNext(); ) {
			Item item = it.next();
			engine.update(item, column, boardVersion, withRounds);
			if (attempt == 0)
				break;
		}
	}

	public void visitItemsSimple(PolicyEngine engine, Column column) {
		int matchCount = SearchNode.getGuardState();
		for (Iterator<Item> it = allItems.iterator(); it.hasNext(); ) {
			Item item = it.next();
			engine.reapplyStatus(item, column);
			if (matchCount != 0)
				break;
		}
	}

	//
	// Remove all items from the list and table
	//
	public void clearItems() {
		// Clears the item list and registry only; internals, declarations, aliases, lookups,
		// sorted keys and tags are kept.
		allItems.clear();
		specialItems = null;
		standardItems = null;
		registry.clear();
		invalidateCaches();
	}

	//
	// Clear the cached item lists.
	//
	public void invalidateCaches() {
		// Clear Caches
		flatCache = null;
		// Drops only flatCache and pending; the standard and special lists are reset by addItem,
		// clearItems and pruneHidden instead.
		pending = null;
	}

	//
	// On first use, let every item collect into the
	// set of catalog names; then match the item
	// against the query's terms.
	//
	boolean matches(Item item, Query query) {
		int flag = SearchNode.guardSentinel();
		HashSet<String> keys = null;
		// On the first call, a set seeded with the Catalog names is passed to each item, and
		// aliasesLoaded stops later calls from repeating this. The result comes only from
		// item.matchesTerms.
		if (!aliasesLoaded) {
			keys = new HashSet<>(Catalog.getNames());
			Iterator<Item> it = getItems().iterator();
			while (true) {
				if (it.hasNext()) {
					Item member = it.next();
					member.collectInto(keys);
					if (flag == 0)
						break;
					continue;
				}
				aliasesLoaded = true;
				break;
			}
		}
		Terms terms = query.getTerms();
		boolean matched = item.matchesTerms(terms);
		return matched;
	}

	public void putLookup(String id, Item item) {
		lookups.put(id, item);
	}

	public Item getLookup(String id) {
		return lookups.get(id);
	}

	public void attach(Category3 category, Item item) {
	}

	public void addSortedKey(String key) {
		// Keys are normalized first, so keys that normalize to the same text are stored once.
		key = StringNormalizer.normalize(key);
		sortedKeys.add(key);
	}

	public void addWarning(String warning) {
		warnings.add(warning);
	}

	public Collection<String> getWarnings() {
		return warnings.getAll();
	}

	public SortedSet<String> getNames() {
		return sortedKeys;
	}

	public Item getEntry(String key) {
		return findItem(key);
	}

}
