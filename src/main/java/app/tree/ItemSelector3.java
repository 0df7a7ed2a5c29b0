/*
 * Builds a set of tree nodes, and a set of scope items, chosen by one configuration section. The
 * constructor picks one source: a pattern attribute matches control nodes by name, tag elements
 * narrow the topic's items through chained name, pattern and relation filters, and otherwise a
 * name list is expanded downward to a depth limit. addDependencies then adds the parent chains and
 * link targets of what was chosen. selectItems later narrows the stored set by yes/no visibility
 * options and by tags through filterSet, which may close the result over dependencies again.
 */
package app.tree;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

class ItemSelector3 {

	private final Topic index;
	private final Set<Node3> selected;
	private final Set<Item> selectedScopes;
	private boolean includeReferences;
	private final ReportContext session;
	private boolean includeQuestions;

	ItemSelector3(ReportContext session, IniSection section) {
		boolean _noHardAbort = ReportContext.getFlagA() != 0;
		selected = new HashSet<>();
		selectedScopes = new HashSet<>();
		this.session = session;
		// With no topic the constructor returns early, so both sets stay empty and getSelected
		// returns an empty set.
		index = session.getTopic(null);
		if (index == null) {
			return;
		}
		if (section.hasAttribute(constants[11])) {
			addMatchingPatterns(section);
			if (_noHardAbort) {
				addDependencies(selected);
				return;
			}
		}
		if (section.getAttribute(constants[10]) != null) {
			addFromTags(section);
			if (!_noHardAbort) {
				applyOptions(section);
			}
		} else {
			applyOptions(section);
		}
		addDependencies(selected);
	}

	/**
	 * The two boolean fields must be read here, before the loop, because addWithDepth consults
	 * them on every node. Each base gets the budget level minus its own depth: with the default
	 * level 100 and a base at depth 3, nodes down to 97 levels below it can be added.
	 */
	private void applyOptions(IniSection section) {

		List<Node3> baseItems;
		baseItems = parseNameList(section);
		boolean _verbose = ReportContext.getFlagB() != 0;

		int level;
		level = section.getInt(constants[1], 100);

		String newVar = constants[3];
		includeQuestions = section.getBoolean(newVar);

		String newVar1 = constants[9];
		includeReferences = section.getBoolean(newVar1);
		for (Node3 base : baseItems) {
			addWithDepth(base, level - base.getDepth());
			if (_verbose)
				break;
		}
	}

	/**
	 * Kinds are routed through KindOrdinalMap's labels. Labels 1 and 2 add the node and recurse
	 * into its children with depth minus one; label 1 also needs includeQuestions. Labels 3, 5 and
	 * 6 add the node alone, and unlisted kinds add nothing. A depth of 0 still adds the node, but
	 * its children get -1 and are dropped.
	 */
	private void addWithDepth(Node3 node, int depth) {

		boolean _verbose = ReportContext.getFlagB() != 0;
		if (depth < 0) {
			return;
		}

		NodeKind origin = node.getKind();
		switch (KindOrdinalMap.ordinals[origin.ordinal()]) {
		case 1:
			if (!includeQuestions) {
				return;
			}
			break;
		case 2:
			break;
		case 3:
			selected.add(node);
			return;
		case 4:
			if (!includeReferences) {
				return;
			}
			Node3 referenced = node.getReferenced();
			// The target keeps the same depth budget, not one less; the case then falls through so
			// the reference node is added too.
			addWithDepth(referenced, depth);
			// the reference itself is selected as well
		case 5:
		case 6:
			selected.add(node);
			return;
		default:
			return;
		}

		selected.add(node);
		for (Node3 child : node.getChildren()) {
			addWithDepth(child, depth - 1);
			if (_verbose)
				break;
		}
	}

	/**
	 * Adds the item, then its nested items with one less depth each, so maxDepth 0 adds only the
	 * item itself.
	 */
	private void addScopeWithDepth(Item item, int maxDepth) {

		boolean _noHardAbort = ReportContext.getFlagA() != 0;
		if (maxDepth < 0) {
			return;
		}
		selectedScopes.add(item);

		for (Item nested : item.getChildren()) {
			addScopeWithDepth(nested, maxDepth - 1);
			if (!_noHardAbort) {
				break;
			}
		}
	}

	/**
	 * Walks up from each selected node, collecting the nodes on its parent chain and the links of
	 * each node that are not yet collected. Collected chains go into the set, then the links not
	 * already selected are closed the same way by recursion before being added. The set passed in
	 * is modified in place.
	 */
	private static void addDependencies(Set<Node3> selected) {

		Set<Node3> pathNodes = new HashSet<>();
		boolean _noHardAbort = ReportContext.getFlagA() != 0;
		Set<Node3> pendingRefs = new HashSet<>();

		for (Node3 item : selected) {
			if (!_noHardAbort) {
				break;
			}
			Node3 current = item;
			while (current != null) {
				boolean added = pathNodes.add(current);
				if (!added) {
					// the rest of this parent chain is already collected
					break;
				}
				if (current.getLinks() != null) {
					Iterator<FormattedReference> refIterator = current.getLinks().iterator();

					do {
						if (!refIterator.hasNext()) {
							break;
						}
						FormattedReference ref = refIterator.next();
						// A link already on a collected chain is not queued, since it will reach
						// the set through pathNodes.
						boolean hasRef = pathNodes.contains(ref);
						if (!hasRef) {
							pendingRefs.add(ref);
						}
					} while (_noHardAbort);
				}

				current = current.getParentNode();
				if (!_noHardAbort) {
					break;
				}
			}
		}

		selected.addAll(pathNodes);
		pendingRefs.removeAll(selected);
		if (pendingRefs.size() > 0) {
			addDependencies(pendingRefs);
			selected.addAll(pendingRefs);
		}
	}

	/**
	 * Takes the first value found under either of two keys; a missing or empty value selects every
	 * item of the topic. Otherwise each trimmed, non-blank token is looked up or created in the
	 * topic, and a token giving no node is logged.
	 */
	private List<Node3> parseNameList(IniSection section) {

		boolean _verbose = ReportContext.getFlagB() != 0;
		String rawValues = ConfigReader.findFirstValue(section, constants[6], constants[2]);
		if (rawValues == null || rawValues.isEmpty()) {
			return index.getItems();
		}

		List<Node3> result = new ArrayList<>();
		Iterator<String> iterator = Splitter.split(rawValues).iterator();

		do {
			if (!iterator.hasNext()) {
				break;
			}
			String token = iterator.next();
			if (token == null && !_verbose) {
				continue;
			}

			token = token.trim();
			if (token.isEmpty() && !_verbose) {
				continue;
			}

			Node3 node = index.getOrCreateEntry(token);
			if (node == null) {
				AppLogger.logBadFormat(token);
				if (_verbose) {
					result.add(node);
				}
			} else {
				result.add(node);
			}
		}

		while (!_verbose);

		return result;
	}

	/**
	 * An empty or missing pattern list adds nothing; a node matching several patterns is stored
	 * once because the target is a set.
	 */
	private void addMatchingPatterns(IniSection section) {

		boolean _noHardAbort = ReportContext.getFlagA() != 0;
		List<Pattern> patterns = GlobPatterns.patternsFromConfig(section);
		if (patterns == null || patterns.isEmpty()) {
			return;
		}
		Iterator<Node3> allNodes = index.getAllItems().iterator();
		while (allNodes.hasNext()) {
			Node3 candidate = allNodes.next();
			// only control nodes are matched against the patterns
			if (candidate.getKind() != NodeKind.Control && _noHardAbort) {
				continue;
			}

			for (Pattern pattern : patterns) {
				boolean matches = pattern.matcher(candidate.getName()).find();
				if (!_noHardAbort) {
					return;
				}
				if (matches) {
					selected.add(candidate);
				}
				if (!_noHardAbort) {
					return;
				}
			}
		}
	}

	/**
	 * For each matching element, the first recognised child tag starts a filter chain over all
	 * topic items, and whatever survives is added.
	 */
	private void addFromTags(IniSection config) {

		boolean _noHardAbort = ReportContext.getFlagA() != 0;

		for (Node element : config.getElementsByName(constants[4])) {
			List<Node3> candidates = index.getItems();
			Node cursor = element.getFirstChild();
			cursor = findMatchingTag(cursor);
			List<Node3> tagged = expandTag(cursor, candidates);
			selected.addAll(tagged);
			if (!_noHardAbort) {
				break;
			}
		}
	}

	/**
	 * Scans forward through siblings, starting with start itself, and returns the first whose name
	 * equals one of three names, ignoring case; running off the end gives null.
	 */
	private Node findMatchingTag(Node start) {

		boolean _verbose = ReportContext.getFlagB() != 0;
		Node back = start;

		while (back != null) {
			if (back.getNodeName().equalsIgnoreCase(constants[5])) {
				return back;
			}
			if (back.getNodeName().equalsIgnoreCase(constants[0])) {
				return back;
			}
			if (back.getNodeName().equalsIgnoreCase(constants[8])) {
				return back;
			}
			back = back.getNextSibling();
			if (_verbose)
				break;
		}

		return null;
	}

	/**
	 * With no recognised tag every item is returned unfiltered. Otherwise each recognised tag
	 * filters the current list, and the next recognised sibling filters the children of those
	 * matches. For a name tag "A" followed by a pattern tag, the result is the children of nodes
	 * named A whose labels match. An empty match list ends the chain early.
	 */
	private List<Node3> expandTag(Node ancestor, List<Node3> items) {

		boolean _noHardAbort = ReportContext.getFlagA() != 0;
		if (ancestor == null) {
			return items;
		}
		List<Node3> matches;
		do {
			matches = filterByTag(ancestor, items);
			ancestor = ancestor.getNextSibling();
			ancestor = findMatchingTag(ancestor);
			if (ancestor == null || !_noHardAbort) {
				return matches;
			}
			if (!matches.isEmpty()) {
				// the next tag filters the children of the current matches
				List<Node3> children = new ArrayList<>();
				for (Node3 match : matches) {
					children.addAll(match.getChildren());
					if (!_noHardAbort)
						break;
				}

				items = children;
			} else {
				return matches;
			}
		} while (_noHardAbort);

		return matches;
	}

	/**
	 * Tag names recognised by none of the three checks leave the list unchanged.
	 */
	private List<Node3> filterByTag(Node tagNode, List<Node3> items) {

		if (tagNode.getNodeName().equalsIgnoreCase(constants[12])) {
			return filterByNames(tagNode, items);
		}
		if (tagNode.getNodeName().equalsIgnoreCase(constants[0])) {
			return filterByPatterns(tagNode, items);
		}
		if (tagNode.getNodeName().equalsIgnoreCase(constants[7])) {
			return filterByRelation(tagNode, items);
		}
		return items;
	}

	/**
	 * Names are split on commas, and each one is trimmed and compared exactly, with case, against
	 * the item names. The output follows the order of the name list, so a name listed twice yields
	 * its nodes twice. An empty value returns the input list itself.
	 */
	private List<Node3> filterByNames(Node tagNode, List<Node3> items) {

		boolean _noHardAbort = ReportContext.getFlagA() != 0;
		String rawValue = tagNode.getValue();
		if (rawValue == null || rawValue.isEmpty()) {
			return items;
		}

		List<Node3> matched = new ArrayList<>();
		List<String> names = Splitter.split(rawValue, ',');
		Iterator<String> iterator = names.iterator();

		do {
			if (!iterator.hasNext()) {
				break;
			}
			String expected = iterator.next();
			Iterator<Node3> iterator1 = items.iterator();
			while (iterator1.hasNext()) {
				Node3 candidate = iterator1.next();
				boolean nameMatches = candidate.getName().equals(expected.trim());
				if (!_noHardAbort) {
					break;
				}
				if (nameMatches) {
					matched.add(candidate);
				}
				if (_noHardAbort) {
				} else {
					break;
				}
			}

		} while (_noHardAbort);

		return matched;
	}

	/**
	 * Matches against Node2.getLabel rather than getName, and a node is appended once for each
	 * pattern it matches. With no patterns a copy of all items is returned.
	 */
	private List<Node3> filterByPatterns(Node tagNode, List<Node3> items) {

		boolean _verbose = ReportContext.getFlagB() != 0;
		List<Node3> filtered = new ArrayList<>();
		String rawPatterns = tagNode.getValue();
		List<Pattern> patterns = GlobPatterns.parsePatterns(rawPatterns);
		if (patterns == null || patterns.isEmpty()) {
			filtered.addAll(items);
			return filtered;
		}

		Iterator<Node3> iterator = items.iterator();

		do {
			if (!iterator.hasNext()) {
				break;
			}
			Node3 node = iterator.next();

			for (Pattern pattern : patterns) {
				boolean found = pattern.matcher(Node2.getLabel(node)).find();
				if (_verbose) {
					break;
				}
				if (found) {
					filtered.add(node);
				}
			}
		} while (!_verbose);

		return filtered;
	}

	/**
	 * An expression that resolves to no filter keeps all items, as a new list.
	 */
	private List<Node3> filterByRelation(Node tagNode, List<Node3> items) {

		List<Node3> related = new ArrayList<>();
		String rawRelation = tagNode.getValue();
		Filter relation = resolveRelation(rawRelation);
		if (relation == null) {
			related.addAll(items);
			return related;
		}
		collectRelated(related, relation, items);
		return related;
	}

	/**
	 * Adds nodes depth-first, each parent before its children. Descent only continues below nodes
	 * that have children and satisfy the filter, but every visited node is added whether or not it
	 * satisfies it.
	 */
	private void collectRelated(List<Node3> result, Filter tag, List<Node3> candidates) {

		boolean _verbose = ReportContext.getFlagB() != 0;
		Iterator<Node3> iterator = candidates.iterator();

		do {
			if (!iterator.hasNext()) {
				break;
			}
			Node3 node = iterator.next();
			result.add(node);
			if (Node2.hasChildren(node) && tag.containsProperty(node)) {
				collectRelated(result, tag, node.getChildren());
			}
			if (_verbose)
				break;
		} while (true);
	}

	/**
	 * Session rules are tried first; the topic's tag registry is the fallback.
	 */
	private Filter resolveRelation(String expression) {

		Filter tag = session.getSession().getRules().find(index, expression);
		if (tag == null) {
			TagRegistry2 metrics = index.getMetrics();
			tag = metrics.findTag(expression);
		}

		return tag;
	}

	/**
	 * Returns the field itself, so changes made by callers alter this selector's set.
	 */
	Set<Node3> getSelected() {
		return selected;
	}

	Set<Item> getSelectedScopes() {
		return selectedScopes;
	}

	/**
	 * The root comes from the session given here, which need not be the one the constructor
	 * stored; the source registry root is the fallback.
	 */
	Set<Node3> selectItems(ReportContext session, IniSection section) {

		AuditDetail root = session.getNode(null);
		if (root == null) {
			root = session.getSession().getSourceRegistry().getRoot();
		}

		EnumSet<YesNo> options = ConfigReader.parseYesNoSet(section);
		List<Tag> tags = session.getTags();
		return filterSet(selected, root, options, tags);
	}

	/**
	 * With only YES among the options, items whose visibility is not NO are kept. With only NO,
	 * just the NO items are kept. With both or neither, the input set itself passes on unchanged.
	 * A non-empty tag list then keeps a node if it or any ancestor carries one of the tags in its
	 * content under root, and the survivors are closed over their dependencies.
	 */
	static Set<Node3> filterSet(Set<Node3> selectedItems, AuditDetail root, EnumSet<YesNo> options, List<Tag> tags) {

		Page page = root.getOwner().getConfig().getSelectedPage();
		boolean _noHardAbort = ReportContext.getFlagA() != 0;
		Set<Node3> temp = selectedItems;
		VisibilityTracker tracker = page.getCell(root);
		if (options.contains(YesNo.YES) && !options.contains(YesNo.NO)) {
			temp = new HashSet<>();

			for (Node3 item : selectedItems) {
				Visibility state = tracker.stateOf(item);
				Visibility target = Visibility.NO;
				if (!_noHardAbort) {
					break;
				}
				if (state != target) {
					temp.add(item);
				}
			}
		}

		if (!options.contains(YesNo.YES) && options.contains(YesNo.NO)) {
			temp = new HashSet<>();

			for (Node3 item : selectedItems) {
				Visibility state = tracker.stateOf(item);
				Visibility target = Visibility.NO;
				if (!_noHardAbort) {
					break;
				}
				if (state == target) {
					temp.add(item);
				}
			}
		}

		if (tags != null && !tags.isEmpty()) {
			HashSet<Node3> filtered = new HashSet<>();
			Iterator<Node3> iterator = temp.iterator();

			do {
				if (!iterator.hasNext()) {
					break;
				}
				Node3 node = iterator.next();
				if (!_noHardAbort) {
					return filtered;
				}
				Node3 cursor = node;

				// a node is kept when it or one of its parents carries one of the tags
				while (cursor != null) {
					// An ancestor that is already kept counts as a match, which saves re-checking
					// its content.
					boolean alreadyStored = filtered.contains(cursor);
					if (alreadyStored || anyMatch(tags, cursor.getContent(root))) {
						filtered.add(node);
						if (_noHardAbort) {
							break;
						}
					}

					cursor = cursor.getParentNode();
					if (!_noHardAbort) {
						break;
					}
				}

				if (!_noHardAbort) {
					break;
				}
			} while (true);

			temp = filtered;
			addDependencies(temp);
		}

		return temp;
	}

	/**
	 * Returns true at the first tag contained in the set; an empty tag list gives false.
	 */
	private static boolean anyMatch(List<Tag> tags, TagSet tagSet) {
		boolean _noHardAbort = ReportContext.getFlagA() != 0;

		for (Tag tag : tags) {
			boolean hasTag = tagSet.contains(tag);
			if (!_noHardAbort) {
				return hasTag;
			}
			if (hasTag) {
				return true;
			}

			if (!_noHardAbort) {
				return hasTag;
			}
		}

		return false;
	}

	private static final String[] constants;
	static {
		// decodes the string table, stored as two length-prefixed blocks with different keys
		String[] values = new String[13];
		int _index = 0;
		String _data = "";
		int dataLen = ("").length();
		int _limit = 7;
		int _offset = -1;
		int _key = 75;
		boolean secondBlock = false;

		while (dataLen > 0) {
			// Each chunk starts one character past the previous one; the first chunk of a block is
			// 7 characters long, and each later length is the character read just after the
			// previous chunk.
			_offset += 1;
			String current = _data.substring(_offset, _offset + _limit);
			char[] dataChars = current.toCharArray();
			int charIndex = 0;
			do {
				int _state;
				switch (charIndex % 7) {
				case 0:
					_state = 65;
					break;
				case 1:
					_state = 49;
					break;
				case 2:
					_state = 27;
					break;
				case 3:
					_state = 51;
					break;
				case 4:
					_state = 57;
					break;
				case 5:
					_state = 75;
					break;
				default:
					_state = 35;
				}

				// Each character is XORed with the block key combined with a value that cycles
				// over seven positions within the chunk.
				dataChars[charIndex] = (char) (dataChars[charIndex] ^ (_key ^ _state));
				charIndex++;
			} while (charIndex < dataChars.length);

			values[_index++] = new String(dataChars).intern();
			_offset += _limit;
			if (_offset < dataLen) {
				_limit = _data.charAt(_offset);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// After the first block the same walk restarts on the second block with key 6, and the
			// loop ends after that block.
			_data = "";
			dataLen = ("").length();
			_limit = 7;
			_offset = -1;
			_key = 6;
			secondBlock = true;
		}

		constants = values;
	}
}
