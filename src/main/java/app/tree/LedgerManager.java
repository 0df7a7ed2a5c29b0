package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class LedgerManager {
	private final Session session;
	private final Lineage lineage;
	private final NamedItem column;
	private Alias hint;
	private long lastUpdated;
	private long lastChecked;
	private final Map<Key, Key> entries;
	private final Key probe;
	private Map<TreeNode3, Collection<Key>> entriesByOwner;
	private Map<Account, Collection<Key>> entriesByKey;
	private boolean refreshing;

	private void addEntry(Key key) {
		entries.put(key, key);
		entriesByOwner = null;
		entriesByKey = null;
	}

	private void removeEntry(Key key) {
		entries.remove(key);
		entriesByOwner = null;
		entriesByKey = null;
	}

	public void touch() {
		lastUpdated = Clock.now();
	}

	public LedgerManager(Session session) {
		this(session, null);
	}

	public LedgerManager(Session session, Lineage lineage) {
		this.hint = null;
		this.lastUpdated = Long.MIN_VALUE;
		this.lastChecked = Long.MIN_VALUE;
		this.entries = new HashMap();
		this.probe = new Key(null, null);
		this.session = session;
		this.lineage = lineage;
		this.column = LookupRegistry.getNullEntry();
	}

	public void load(Node gen) {
		loadEntries(gen);
		loadDefaults(gen);
		touch();
	}

	private void loadEntries(Node data) {
		Set hintNames = new HashSet();
		GuardEntry[] guard = ControlFlowGuard.guard();

		Node first = data.findFirstOf(new String[]{ constants[5], constants[11] });

		if (first == null) {
			return;
		}

		if (lineage != null) {
			return;
		}

		Dimensions journal = session.getJournal();
		Iterator iterator = first.getElementsByName(constants[15]).iterator();

		while (iterator.hasNext()) {
			Node n = (Node) iterator.next();
			String nodeName = n.getAttributeOrDefault("", (String) null);
			TreeNode3 resolvedOwner = EntryFactory.findNode(session, nodeName);
			if (guard != null) {
				Account board = EntryFactory.findBoard(n.getAttributeOrDefault("", (String) null));
				if (board != null) {
					assign(resolvedOwner, board);
				}

				if (journal.getCount() == 0) {
					journal.setNames(hintNames);
				}

				return;
			}

			if (resolvedOwner == null) {
				continue;
			}

			String kind = n.getAttributeOrDefault("", (String) null);
			Account board = EntryFactory.findBoard(kind);
			if (board == null || board.isGlobal()) {
				continue;
			}

			Key key = getOrCreate(resolvedOwner, board);
			if (n.hasAttribute("")) {
				key.setSizeRaw(Scale.forValue(n.getFloat("", 0.0F)));
			}

			if (n.hasAttribute("")) {
				Alias style = null;
				String styleName = n.getAttributeOrDefault("", (String) null);
				if (styleName != null) {
					style = Alias.resolve(styleName);
				}

				if (style == null) {
					AppLogger.logTodo(styleName);
				}

				if (style != null) {
					hintNames.add(style);
					key.setStyle(style);
				}
			}

			Node text = n.findElement(constants[1]);
			if (text != null) {
				key.setText(text.getValue());
			}

			for (Node cell : n.getElementsByName(constants[13])) {
				loadCell(key, cell);
			}
		}

		iterator = first.getElementsByName(constants[2]).iterator();

		while (iterator.hasNext()) {
			Node n = (Node) iterator.next();
			TreeNode3 owner = EntryFactory.findNode(session, n.getAttributeOrDefault("", (String) null));
			if (guard != null) {
				return;
			}

			if (owner == null) {
				continue;
			}

			Account board = EntryFactory.findBoard(n.getAttributeOrDefault("", (String) null));
			if (board != null) {
				assign(owner, board);
			}
		}

		if (journal.getCount() == 0) {
			journal.setNames(hintNames);
		}
	}

	private void loadDefaults(Node data) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		Node entry = data.findElement(constants[7]);
		if (entry == null) {
			entry = data.findFirstOf(new String[]{ constants[5], constants[0] });
		}

		if (entry == null) {
			return;
		}

		if (lineage != null) {
			return;
		}

		for (Node fallback : entry.getElementsByName(constants[6])) {
			String nodeName = fallback.getAttributeOrDefault("", (String) null);
			TreeNode3 owner = EntryFactory.findNode(session, nodeName);
			if (owner == null && guard == null) {
				continue;
			}

			String kind = fallback.getAttributeOrDefault("", (String) null);
			Account board = EntryFactory.findBoard(kind);
			if (board == null) {
				board = Catalog.boardFor(kind);
			}

			if (board == null && guard == null || board.isGlobal() && guard == null) {
				continue;
			}

			Key key = find(owner, board);
			if (key != null) {
				loadCell(key, fallback);
			}

			if (guard != null) {
				break;
			}
		}

	}

	private void loadCell(Key key, Node node) {
		String name = node.getAttributeOrDefault(constants[18], (String) null);
		NamedItem column = EntryFactory.findColumn(name);
		if (column == null) {
			return;
		}

		CellValue value = null;
		if (node.hasAttribute("")) {
			float ratio = node.getFloat("", -1.0F);
			if (ratio <= 0.0F) {
				value = CellValue.BLANK;
			} else {
				value = CellValue.of(Math.round(100.0F * ratio));
			}
		} else if (node.hasAttribute(constants[16])) {
			int pct = node.getInt(constants[12], -1);
			if (pct <= 0) {
				value = CellValue.BLANK;
			} else {
				value = CellValue.of(pct);
			}
		} else if (node.hasAttribute(constants[3])) {
			int pct = node.getInt(constants[9], -1);
			if (pct <= 0) {
				value = CellValue.BLANK;
			} else {
				value = CellValue.of(pct);
			}
		}

		if (value == null) {
			value = new CellValue(this.session.getHelper().parse(node));
		}

		if (value == null) {
			return;
		}

		key.putValue(column, value);
	}

	public void validateAndAdd(Key pair) {
		if (lineage == null && pair.getAddress().isGlobal()) {
			return;
		}

		TreeNode3 owner = pair.getSheet();
		if (!owner.isDisabled2() && !owner.isExpanded()) {
			if (owner.hasChildren()) {
				return;
			}

			if (owner.isOff(pair.getAddress())) {
				Logger.log(constants[8], (Object) constants[10]);
			}

			addEntry(pair);
			touch();
		}
	}

	public Key find(TreeNode3 node, Account handler) {
		if (node.isExpanded()) {
			return null;
		}

		if (!session.isMarkedInTree(handler)) {
			return null;
		}

		probe.reset(node, handler);
		return (Key) entries.get(probe);
	}

	public Scale getValue(TreeNode3 node, Account handler) {
		Key key = find(node, handler);
		return key == null ? Scale.ZERO : key.getSize();
	}

	public void remove(TreeNode3 node, Account handler) {
		probe.reset(node, handler);
		removeEntry(probe);
	}

	private Key getOrCreate(TreeNode3 node, Account handler) {
		probe.reset(node, handler);
		Key agg = (Key) entries.get(probe);
		if (agg == null) {
			agg = new Key(node, handler);
			node.setManual(handler);
			validateAndAdd(agg);
		}

		return agg;
	}

	public void setWithCell(TreeNode3 node, Account handler, Scale size, NamedItem column, CellValue set) {
		Key key = getOrCreate(node, handler);
		key.setSizeRaw(size);
		if (column != null) {
			key.putValue(column, set);
		}

		touch();
	}

	public void setWithLevels(TreeNode3 node, Account handler, Scale size, CellValue[] levels) {
		if (size.getValue() < 0.0D) {
			remove(node, handler);
		} else {
			Key pair = getOrCreate(node, handler);
			pair.setSizeRaw(size);
			pair.setValues(levels);
			touch();
		}
	}

	public void setWithTag(TreeNode3 node, Account handler, Scale size, Alias tag) {
		if (size.getValue() < 0.0D) {
			remove(node, handler);
		} else {
			Key key = getOrCreate(node, handler);
			key.setSizeRaw(size);
			key.setStyleRaw(tag);
			touch();
		}
	}

	public boolean containsCompatible(TreeNode3 node, Account handler) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		Iterator iterator = entriesFor(node).iterator();

		while (iterator.hasNext()) {
			Key k = (Key) iterator.next();
			Account board = k.getAddress();
			if (board != null && board.isCompatibleWith(handler)) {
				return true;
			}

			if (guard != null) {
				break;
			}
		}

		return false;
	}

	public void writeTo(TagWriter cw, boolean full) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		if (lineage != null) {
			return;
		}

		ConfigWriter modals = this.session.getModeController();
		if (modals.isLocked() && !modals.isOpen()) {
			return;
		}

		cw.startObject(constants[4]);
		Iterator iterator = entries.values().iterator();

		while (true) {
			if (iterator.hasNext()) {
				Key record = (Key) iterator.next();
				record.write(cw, full);
				if (guard == null) {
					continue;
				}
			} else {
				iterator = session.getTaskQueue().getAllItems().iterator();
			}

			break;
		}

		while (iterator.hasNext()) {
			TreeNode3 node = (TreeNode3) iterator.next();
			if (guard != null) {
				return;
			}

			if (!node.hasManualVisibility()) {
				continue;
			}

			for (Account element : Catalog.boards()) {
				if (node.isManual(element)) {
					writeManual(cw, node, element, full);
				}
			}
		}

		cw.endObject();
	}

	private void writeManual(TagWriter cw, TreeNode3 node, Account board, boolean full) {
		cw.startObject(constants[14]);
		cw.attribute("", node.formatName(full));
		if (board != null) {
			cw.attribute("", board.getId());
		}

		cw.endObject();
	}

	public Map<TreeNode3, Collection<Key>> computeAll(ProfileStore scorer) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		HashMap results = new HashMap();
		Iterator iterator = session.getTaskQueue().getAllItems().iterator();

		while (iterator.hasNext()) {
			TreeNode3 node = (TreeNode3) iterator.next();
			if (node.isExpanded() || node.hasChildren()) {
				results.put(node, Collections.emptyList());
				if (guard != null) {
					results.put(node, compute(node, scorer));
				}
			} else {
				results.put(node, compute(node, scorer));
			}

			if (guard != null) {
				break;
			}
		}

		return results;
	}

	private Collection<Key> compute(TreeNode3 node, ProfileStore scorer) {
		BitSet used = node.getBitSet();
		if (used.isEmpty()) {
			return Collections.emptyList();
		} else {
			if (scorer == null) {
				scorer = node.getTargetScope();
			}

			if (AppEdition.isStandard()) {
				return computeSingle(node, scorer);
			} else {
				return computeFor(node, used, scorer);
			}
		}
	}

	private List<Key> computeFor(TreeNode3 node, BitSet used, ProfileStore scorer) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		ArrayList list = new ArrayList();
		HashMap pick = new HashMap();
		Iterator abilities = node.getFlags().getNodes().iterator();
		boolean more = abilities.hasNext();

		scan:
		while (more) {
			Map scores = scorer.scoresFor((Ability) abilities.next());
			for (Account board : (Set<Account>) scores.keySet()) {
				ScoreVector vector = (ScoreVector) scores.get(board);
				more = board.isGlobal();
				// with an active guard the scan loop is re-tested on the board's flag
				if (guard != null) {
					continue scan;
				}

				if (more || vector.anyAbove(used)) {
					ScoreVector match = ScoreVector.mergeIfBetter((ScoreVector) pick.get(board), vector, board.isGlobal(), used);
					if (match != null) {
						pick.put(board, match);
					}
				}
			}

			if (guard != null) {
				break;
			}

			more = abilities.hasNext();
		}

		ModifierSetStore multipliers = session.getReporter();

		for (Account found : (Set<Account>) pick.keySet()) {
			ScoreVector vector = (ScoreVector) pick.get(found);
			if (!found.isGlobal() && !vector.anyPositive(used) && guard == null) {
				continue;
			}

			double cost = vector.getCost();
			int[] levels = vector.getLevels();
			double size = cost * multipliers.getMultiplier(node, found);
			boolean update = false;

			for (int level = 0; level < levels.length; ++level) {
				if (levels[level] > 0) {
					levels[level] = (int) (levels[level] * multipliers.getMultiplierForLevel(node, level));
				}

				update |= levels[level] > 0;
			}

			if (!update) {
				continue;
			}

			Key key = new Key(node, found);
			key.setOwner(scorer);
			key.setSize(Scale.forValue(size));
			Iterator columns = LookupRegistry.getEntries().iterator();

			while (columns.hasNext()) {
				NamedItem entryColumn = (NamedItem) columns.next();
				key.setValue(entryColumn, Cell.of(levels[entryColumn.getIndex()]));
			}

			if (vector.isDirty()) {
				key.markDirty();
			}

			list.add(key);
		}

		return list;
	}

	private List<Key> computeSingle(TreeNode3 node, ProfileStore scorer) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		ArrayList entries = new ArrayList();
		NodeStore specs = node.getFlags();
		ModifierSetStore modifiers = session.getReporter();
		if (modifiers.getMultiplierForLevel(node, column.getIndex()) <= 0.0F) {
			return entries;
		}

		HashMap scores = new HashMap();
		Iterator abilities = specs.getNodes().iterator();
		Iterator boards;

		while (true) {
			if (abilities.hasNext()) {
				Map group = scorer.scoresFor((Ability) abilities.next());
				boards = group.keySet().iterator();
				if (guard != null) {
					break;
				}

				while (boards.hasNext()) {
					Account board = (Account) boards.next();
					ScoreVector vector = (ScoreVector) group.get(board);
					if (!board.isGlobal() && vector.getExtras() == null) {
						continue;
					}

					scores.put(board, ScoreVector.mergeSimple((ScoreVector) scores.get(board), vector));
				}

				continue;
			}

			boards = scores.keySet().iterator();
			break;
		}

		while (boards.hasNext()) {
			Account board = (Account) boards.next();
			ScoreVector vector = (ScoreVector) scores.get(board);
			double cost = vector.getCost();
			Alias extras = vector.getExtras();
			if (!board.isGlobal() && (extras == null || extras.getIndex() <= 0) && guard == null) {
				continue;
			}

			Key key = new Key(node, board);
			key.setSize(Scale.forValue(cost));
			key.setStyle(extras);
			if (vector.isDirty()) {
				key.markDirty();
			}

			entries.add(key);
			if (guard != null) {
				break;
			}
		}

		return entries;
	}

	public void applyChanges(Map<TreeNode3, Collection<Key>> payload, UndoHistory stack, AbstractTableModel view) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		if (payload == null || payload.isEmpty()) {
			return;
		}

		Iterator groups = payload.keySet().iterator();

		groupLoop:
		while (true) {
			boolean more = groups.hasNext();

			nextGroup:
			while (more) {
				Object current = groups.next();

				sameGroup:
				while (true) {
					TreeNode3 group = (TreeNode3) current;
					Collection<Key> existing = entriesFor(group);
					Set<Key> inRange = new HashSet<>();

					for (Key key : existing) {
						more = key.isInRange();
						if (guard != null) {
							continue nextGroup;
						}

						if (more) {
							inRange.add(key);
							continue;
						}

						TableStateManager snapshot = stack == null ? null : new TableStateManager(this, group, key.getAddress(), view);
						if (snapshot != null) {
							snapshot.captureCurrent();
						}

						removeEntry(key);
						if (stack != null) {
							snapshot.captureDefault();
							stack.addEntry(snapshot);
						}
					}

					for (Key key : payload.get(group)) {
						current = lineage;
						if (guard != null) {
							continue sameGroup;
						}

						if (lineage == null && key.getAddress().isGlobal() || inRange.contains(key) || group.isOff(key.getAddress())) {
							continue;
						}

						if (!key.isDirty()) {
							TableStateManager changed = stack == null ? null : new TableStateManager(this, group, key.getAddress(), view);
							if (changed != null) {
								changed.captureCurrent();
							}

							addEntry(key);
							if (stack != null) {
								changed.captureDefault();
								stack.addEntry(changed);
							}

							continue;
						}

						// dirty entries are only taken over when an equal entry already exists
						if (key.isDirty() && containsEqual(existing, key)) {
							TableStateManager changed = stack == null ? null : new TableStateManager(this, group, key.getAddress(), view);
							if (changed != null) {
								changed.captureCurrent();
							}

							addEntry(key);
							if (stack != null) {
								changed.captureDefault();
								stack.addEntry(changed);
							}
						}
					}

					if (guard != null) {
						return;
					}

					continue groupLoop;
				}
			}

			return;
		}
	}

	private boolean containsEqual(Collection<Key> keys, Key key) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		Iterator iterator = keys.iterator();

		boolean equal;
		while (iterator.hasNext()) {
			Key candidate = (Key) iterator.next();
			equal = candidate.equals(key);
			if (guard != null) {
				return equal;
			}

			if (equal) {
				return true;
			}

			if (guard != null) {
				break;
			}
		}

		equal = false;
		return equal;
	}

	Collection<Key> entriesFor(TreeNode3 owner) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		if (entriesByOwner == null) {
			entriesByOwner = new HashMap();
		}

		Collection organized = (Collection) entriesByOwner.get(owner);
		if (organized == null) {
			organized = new ArrayList();
			entriesByOwner.put(owner, organized);
			Iterator iterator = entries.keySet().iterator();

			do {
				if (!iterator.hasNext()) {
					return organized;
				}

				Key key = (Key) iterator.next();
				if (key.getSheet() == owner) {
					organized.add(key);
				}
			} while (guard == null);
		}

		return organized;
	}

	Collection<Key> entriesForKey(Account key) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		if (entriesByKey == null) {
			entriesByKey = new HashMap();
		}

		Collection organized = (Collection) entriesByKey.get(key);
		if (organized == null) {
			organized = new ArrayList();
			entriesByKey.put(key, organized);
			Iterator iterator = entries.keySet().iterator();

			do {
				if (!iterator.hasNext()) {
					return organized;
				}

				Key entry = (Key) iterator.next();
				if (entry.getAddress() == key) {
					organized.add(entry);
				}
			} while (guard == null);
		}

		return organized;
	}

	public void refresh() {
		if (!refreshing) {
			refreshing = true;
			ConfigWriter modals = this.session.getModeController();
			boolean lineageModal = false;
			if (lineage != null || modals.isLocked() || modals.isDirty()) {
				lineageModal = true;
			}

			if (AppEdition.isPro() || AppEdition.isTrial() || lineageModal) {
				Logger.log(constants[17]);
				applyChanges(computeAll((ProfileStore) null), (UndoHistory) null, (AbstractTableModel) null);
			}
		}
	}

	public void recomputeAll(Collection<TreeNode3> projects, ProfileStore scorer) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		Iterator iterator = projects.iterator();

		while (iterator.hasNext()) {
			TreeNode3 project = (TreeNode3) iterator.next();
			if (project.isExpanded() || project.hasChildren()) {
				removeAllFor(project);
				if (guard != null) {
					recompute(scorer, project);
				}
			} else {
				recompute(scorer, project);
			}

			if (guard != null) {
				break;
			}
		}

	}

	private void recompute(ProfileStore scorer, TreeNode3 node) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		ConfigWriter modals = session.getModeController();
		if (lineage == null) {
			if (modals.isSkipped()) {
				return;
			}
		}

		BitSet s;
		if (node.isSpecial()) {
			s = LookupRegistry.indexSet();
			if (guard != null) {
				s = node.getBitSet();
			}
		} else {
			s = node.getBitSet();
		}

		if (s.isEmpty()) {
			return;
		}

		if (scorer == null) {
			scorer = node.getTargetScope();
		}

		recomputeBits(scorer, node, s);
	}

	private void recomputeBits(ProfileStore scorer, TreeNode3 node, BitSet used) {
		GuardEntry[] guard = ControlFlowGuard.guard();
		ConfigWriter modals = session.getModeController();
		boolean skipInRange = false;
		if (lineage == null) {
			skipInRange = modals.isDirty();
		}

		List computed = computeFor(node, used, scorer);
		Iterator iterator = computed.iterator();

		while (iterator.hasNext()) {
			Key key = (Key) iterator.next();
			if (!skipInRange || !key.isInRange()) {
				validateAndAdd(key);
			}

			if (guard != null) {
				break;
			}
		}

	}

	public void assign(TreeNode3 node, Account board) {
		node.setManual(board);
	}

	public void endRefresh() {
		refreshing = false;
	}

	private void removeAllFor(TreeNode3 node) {
		ArrayList arrayList = new ArrayList();
		GuardEntry[] guard = ControlFlowGuard.guard();
		Iterator iterator = entries.keySet().iterator();

		while (iterator.hasNext()) {
			Key key = (Key) iterator.next();
			Object sheet = key.getSheet();
			if (guard != null) {
				removeEntry((Key) sheet);
				return;
			}

			if (sheet == node) {
				arrayList.add(key);
			}
		}

		iterator = arrayList.iterator();

		while (iterator.hasNext()) {
			removeEntry((Key) iterator.next());
		}
	}

	public boolean hasEntries(Account handler) {
		return entriesForKey(handler).size() > 0;
	}

	private static final String[] constants;

	// decodes the packed string table in two passes with different keys
	static {
		String[] decoded = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		int offset = -1;
		int key = 53;
		boolean lastPass = false;

		while (packedLength > 0) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;

			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 96;
						break;
					case 1:
						mask = 7;
						break;
					case 2:
						mask = 27;
						break;
					case 3:
						mask = 37;
						break;
					case 4:
						mask = 7;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 52;
						break;
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}

			if (lastPass) {
				break;
			}

			packed = "";
			packedLength = "".length();
			chunkLength = '\u0017';
			offset = -1;
			key = 108;
			lastPass = true;
		}

		constants = decoded;
	}
}
