/*
 * Models one node of an editable tree owned by a Session. It holds the node's name, key, target,
 * abilities, tags, column bindings, per-account visibility and one state object per edition, and
 * it links to other nodes through edges kept in the project's pending graph. Nodes come from load,
 * which reads a parsed element and recurses into its child elements, from the copy constructor or
 * from the factory methods, and writeTo writes them back in the same nested shape. Most mutators
 * first ask canModify and silently return when it refuses; many then log to the rename log and
 * refresh the project. Labels, paths, requirement sets, reachable abilities and the dependency map
 * are cached in fields and rebuilt lazily, so invalidateCaches or clearDependencyMaps must run
 * after changes that affect them.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import javax.swing.Icon;

public class TreeNode3 implements GraphNode, TreeItem {
	
	/**
	 * Shared immutable marker for a leaf. hasChildren compares children to this instance by
	 * identity, so a node holding any other list, even an empty ArrayList, counts as a container.
	 * Code must replace this list, never add to it.
	 */
	private static final List<TreeNode3> EMPTY_CHILDREN = Collections.emptyList();
	
	// each node gets a unique id in order of creation.
	private static int nextId = 1;

	/** Unique id of this node. */
	private int id;
	
	public final Session project; 
	/**
	 * The project's task queue, used here as the node registry: names are made unique through it,
	 * nodes are registered and unregistered, and all items are listed from it.
	 */
	private final Cache index;
	
	private final AttributeStore attributes = new AttributeStore();
	
	private Folder container = null;
	private TreeNode3 parent = null;
	private List<TreeNode3> children = EMPTY_CHILDREN;
	private AuditDetail target;
	private final EffectTable nodeState; 
	private final LevelSolver treeState;
	private ItemList properties = new ItemList();
	private String key = "";
	private String qualifier;
	private String nodeName = "";
	/**
	 * Built lazily by getFullPath and cleared for a whole subtree by clearCaches, because each
	 * child's path embeds its parent's.
	 */
	private String cachedPath = null;
	/**
	 * Title, display name and label are filled together by computeLabels and cleared only by
	 * invalidateCaches.
	 */
	private String cachedTitle = null;
	private String cachedDisplayName = null;
	private String cachedLabel = null;
	/**
	 * Holds the node's preorder position set by assignOrder, not its distance from the root
	 * (getDepth computes that); it stays -1 until assignOrder runs.
	 */
	private int depth = -1;

	/**
	 * Snapshot taken by saveState in applyPending and put back by revertPending; childrenSaved
	 * records whether the node was a container, so a leaf can return to the shared empty list.
	 */
	private TreeNode3 savedParent;
	private boolean childrenSaved;
	private List<TreeNode3> savedChildren = null;
	private Set<AuditDetail> targets;
	/**
	 * Child order from before the first sortByName or sortByKey, used by restoreOrder and dropped
	 * when the child list changes.
	 */
	private List<TreeNode3> sortedChildren;
	private boolean isRoot;
	private Set<Group> groupTags;
	private final Map<Category3, Set<SlotEntry>> attributeMap = new HashMap<>();

	/**
	 * Per-account visibility; an account with no entry is treated as neither manual nor off.
	 */
	private final Map<Account, Visibility> visibilityMap = new HashMap<>();
	private final Map<Account, Visibility> visibilityMapCopy = new HashMap<>();
	
	/**
	 * Abilities looked up in the static initializer: the type abilities drive getIcon, and the
	 * flag abilities mark the hidden, disabled, locked and expanded states in flags.
	 */
	private static final Ability STRING_NODE, NUMBER_NODE, ARRAY_NODE, BOOLEAN_NODE, HIDDEN_FLAG, DISABLED_FLAG;
	private static final Ability LOCKED_FLAG, EXPANDED_FLAG;
		
	private final NodeStore flags;
	private final TagSet linkSet;
	/**
	 * Filled by computeDependencies through collectActive and emptied by resetDependencies or
	 * clearDependencyMaps; maps each dependent leaf to its combined relevance.
	 */
	private final Map<TreeNode3, Percentage> dependencyMap = new HashMap<>();
	/**
	 * dependents and reverseDependents stay null until computeReachable runs, and requiredBy and
	 * requiredByReverse until computeRequired runs.
	 */
	private Set<TreeNode3> dependents;
	private Set<TreeNode3> reverseDependents;
	private final Set<Ability> reachableSet = new HashSet<>();
	private Set<TreeNode3> requiredBy;
	private Set<TreeNode3> requiredByReverse;
	/**
	 * Bindings per column; findValue and findMode fall back to parent columns when a column has no
	 * usable entry.
	 */
	private final Map<Column, HookBinding> valueMap = new HashMap<>(); 
	private final Map<Column, HookBinding> valueMapCopy = new HashMap<>();
	/**
	 * A sorted set created by the first addKeyword, so it stays null for nodes without keywords.
	 */
	private Set<String> keywords;
	private Placeholder3 helper = new Placeholder3();

	/**
	 * Name table filled by the static initializer; element, attribute and ability names used in
	 * loading and writing are taken from it by index.
	 */
	private static final String[] STRINGS;
	
	/**
	 * Commits pending edits for the whole subtree. Each node snapshots its parent and children
	 * first, then tells its edition's state object to apply, then recurses into its children.
	 */
	public void applyPending() {
		saveState();
		if (AppEdition.isStandard()) {
			treeState.apply();
		} else {
			nodeState.save();
		}
		for (TreeNode3 node : children) {
			node.applyPending();
		}
	}

	/**
	 * Goes back to the last applyPending snapshot for the subtree: it restores parent and child
	 * list, reverts the state object and drops the saved sort order, which may no longer match.
	 */
	public void revertPending() {
		restoreState();
		if (AppEdition.isStandard()) {
			treeState.revert();
		} else {
			nodeState.restore();
		}
		for (TreeNode3 node : children) {
			node.revertPending();
		}
		sortedChildren = null;
	}
	
	/**
	 * Copies the child list instead of keeping a reference, because later inserts and sorts change
	 * children in place; for a leaf only the flag is saved.
	 */
	private void saveState() {
		savedParent = parent;
		childrenSaved = hasChildren();
		if (hasChildren()) {
			if (savedChildren == null) {
				savedChildren = new ArrayList<>(children.size());
			} else {
				savedChildren.clear();
			}
			savedChildren.addAll(children);
		}
	}

	/**
	 * A container gets its saved children back in a list it owns, never in the shared empty list,
	 * while a leaf goes back to EMPTY_CHILDREN. Paths are cleared because the parent may differ.
	 */
	private void restoreState() {
		parent = savedParent;
		if (childrenSaved) {
			if (children == EMPTY_CHILDREN) {
				children = new ArrayList<>();
			} else {
				children.clear();
			}
			children.addAll(savedChildren);
		} else {
			children = EMPTY_CHILDREN;
		}
		sortedChildren = null;
		clearCaches();
	}
	
	// used for deserialization.
	private TreeNode3(Session c) {
		// setTarget runs here before flags, the state objects and linkSet exist; canModify
		// tolerates the null linkSet, and when it passes, the change is logged and the project is
		// marked dirty and refreshed.
		id = nextId++;
		this.project = c;
		index = project.getTaskQueue();
		setTarget(project.getSourceRegistry().getRoot());
		flags = new NodeStore(this);
		nodeState = new EffectTable(this);
		treeState = new LevelSolver(this);
		linkSet = new TagSet(project);
	}

	// used for root node of each target.
	public TreeNode3(AuditDetail i) {
		// Root nodes assign target directly, bypassing setTarget's trial rule and logging, and set
		// isRoot, which changes how computeLabels, hasLinks and removeNonLeaves treat them.
		id = nextId++;
		isRoot = true;
		this.project = i.owner;
		this.target = i; 
		index = project.getTaskQueue();
		flags = new NodeStore(this);
		nodeState = new EffectTable(this);
		treeState = new LevelSolver(this);
		linkSet = new TagSet(project);
	}
	
	
	// copy constructor; the copied parts are selected by the project's copy flags.
	public TreeNode3(TreeNode3 source) {
		// Each optional part is copied only when the matching CopyFlags switch is on. The name
		// goes through makeUniqueName so the copy can coexist with its source in the index.
		// Children are not copied, only whether the node is a container.
		id = nextId++;
		project = source.project;
		index = project.getTaskQueue();
		flags = new NodeStore(this);
		linkSet = new TagSet(project);
		
		CopyFlags p = project.getBookmarks();
		key = source.key;
		nodeName = index.makeUniqueName(source.nodeName);
		cachedPath = null;
		qualifier = source.qualifier;
		container = source.container;
		target = source.target;
		
		// Copies each property entry into this node's own ItemList instead of sharing the source
		// list.
		if (p.copyProperties()) {
			for (ItemChild e : source.properties.getItems()) {
				properties.add(e.getKey(), e.getValue(), e.getFlags());
			}
		}
		if (p.copyTags()) {
			project.getRenameLog().beginAssetSets(this);
			for (Tag l : source.linkSet.getTags()) {
				linkSet.addTag(l);
			}
			project.getRenameLog().logAssetSetChanges(this);
		}
		if (p.copyFlags()) {
			project.getRenameLog().beginAssetRelations(source);
			flags.copyFrom(source.flags);
			project.getRenameLog().logAssetRelationChanges(source);
		}
		// Recreates links. Each incoming edge becomes a new edge from the same node to this copy,
		// and each outgoing edge a new edge from the copy to the same target, both built from the
		// original edge and added through setLink on the edge's owner.
		if (p.copyLinks()) {
			for (Map.Entry<TreeNode3, Edge> e : source
					.getIncomingLinks().entrySet()) {
				TreeNode3 node = e.getKey();
				Edge i = e.getValue();
				Edge newLink = new Edge(node, this, i);
				node.setLink(this, newLink);
			}
			for (Map.Entry<TreeNode3, Edge> e : source
					.getOutgoingLinks().entrySet()) {
				Edge i = e.getValue();
				Edge newLink = new Edge(this, i.getTo(), i);
				setLink(i.getTo(), newLink);
			}
		}
		// nodeState and treeState are final, so both branches must assign both, either as copies
		// of the source's state or fresh.
		if (p.copyStates()) {
			nodeState = new EffectTable(this, source.nodeState);
			treeState = new LevelSolver(this, source.treeState);
		} else {
			nodeState = new EffectTable(this);
			treeState = new LevelSolver(this);
		}
		// Must follow the state objects, because turning the node into a container calls setEffect
		// on nodeState.
		setHasChildren(source.hasChildren());
		// For each account whose cell exists on the source, stores a cell for the copy with the
		// same size and effective style; accounts without a source cell are skipped.
		if (p.copyCells()) {
			LedgerManager cl = project.getViewHandler();
			for (Account vx : Catalog.getAccounts()) {
				Key cell = cl.find(source, vx);
				if (cell == null) {
					continue;
				}
				Key copy = new Key(cell);
				copy.setText(cell.getText());
				cl.setWithTag(this, vx, cell.getSize(), cell.getEffectiveStyle());
			}
		}
		// Each non-null binding is rebuilt with this node as owner and the same column, alias,
		// level and weight; null entries are dropped.
		if (p.copyBindings()) {
			for (Map.Entry<Column, HookBinding> e : source.valueMap
					.entrySet()) {
				Column col = e.getKey();
				HookBinding val = e.getValue();
				if (val != null) {
					HookBinding copy = new HookBinding(this, col, val
					.getAlias(), val.getLevel(), val.getWeight());
					valueMap.put(col, copy);
				}
			}
		}
		if (Messages.getVersion() == 0) {
			AuditDetail.setHits(new int[3]);
		}
	}
	
	/**
	 * The node starts as a leaf that shares EMPTY_CHILDREN.
	 */
	public static TreeNode3 create(Session c) {
		TreeNode3 node = new TreeNode3(c);
		return node;
	}
	
	/**
	 * Initializes children list empty.
	 */
	public static TreeNode3 createEmpty(Session c) {
		// The fresh ArrayList makes the node a container even though it has no children yet.
		TreeNode3 node = new TreeNode3(c);
		node.children = new ArrayList<>();
		return node;
	}
	
	// loads a node and its children from the given element.
	public static TreeNode3 load(Session project, Node e, String p, 
	Map<String, TreeNode3> paths, Map<TreeNode3, BitSet> links) {
		// Reads one node from element e and then, recursively, its child elements. p is the
		// parent's full path, and each node's own path is stored in paths when a map is given. The
		// node becomes a container when either of two boolean attributes is set or child elements
		// exist. Attribute entries are read after the children, and the creation is logged last.
		TreeNode3 node = new TreeNode3(project);
		node.nodeName = e.getAttributeOrDefault("",
				STRINGS[2]);
		// A stored id of 0 or more replaces the constructor's id and moves nextId past it. For
		// example, reading ids 5 then 3 leaves nextId at 6.
		int id = e.getInt(STRINGS[50], -1);
		if (id >= 0) {
			node.setId(id);
			if (id >= nextId) nextId = id + 1;
		}
		if (e.hasAttribute(STRINGS[4])) {
			node.setExpanded(e.getBoolean(STRINGS[4]));
		}
		// The setters receive the stored boolean, with true as the default; they treat true as the
		// plain state, so a stored false is what adds the hidden, disabled or locked flag.
		if (e.hasAttribute(STRINGS[62])) {
			node.setHidden(e.getBoolean(STRINGS[62], true));
		}
		if (e.hasAttribute(STRINGS[46])) {
			node.setDisabled(e.getBoolean(STRINGS[46], true));
		}
		if (e.hasAttribute(STRINGS[32])) {
			node.setLocked(e.getBoolean(STRINGS[32], true));
		}
		if (e.hasAttribute(STRINGS[34])) {
			project.setExternal(node, project.findExternal(e
					.getAttribute(STRINGS[34])));
		}

		// Key in paths and prefix handed to each child; a top-level node uses its name alone.
		String fullPath = p == null ? node.nodeName
				: p + "" + node.nodeName;
		if (paths != null) {
			paths.put(fullPath, node);
		}
		// loadTarget runs first. setProperties, setKey and addKeyword all go through canModify,
		// which checks the target just set, so a non-editable target makes them skip their values.
		node.loadTarget(e);
		node.loadTargets(e);
		node.loadProperties(e);
		node.linkSet.readFrom(e);
		applyAccounts(node, e);
		node.loadQualifiers(e);
		node.loadClassNames(e);
		node.setKey(e.getValue());
		node.loadQualifier(e);

		List<Node> childElements = e.getElementsByNames(new String[] { STRINGS[1],
				STRINGS[51] });
		boolean hasContent = e.getBoolean(STRINGS[73]) || e.getBoolean(STRINGS[74])
				|| !childElements.isEmpty();
		if (hasContent) {
			node.children = new ArrayList<>(childElements.size());
			for (Node ne : childElements) {
				node.addChild(load(project, ne, fullPath, paths, links));
			}
		}
		// Each attribute entry takes its value from one attribute and falls back to the element
		// text when that attribute is missing or empty.
		for (Node ne : e.getElementsByName(STRINGS[44])) {
			String key = ne.getAttribute(STRINGS[47]);
			String ecc = ne.getAttribute(STRINGS[33]);
			if (ecc == null || ecc.isEmpty()) {
				ecc = ne.getValue();
			}
			node.getAttributes().put(STRINGS[67], key,
					ecc);
		}
		project.getRenameLog().logAssetCreated(node);
		return node;
	}

	/**
	 * Reads two optional account lists. The first marks each parsed account off. The second marks
	 * accounts manual and/or off according to two boolean attributes, taking each name from an
	 * attribute or else from the element text. Names that do not parse are skipped.
	 */
	private static void applyAccounts(TreeNode3 node, Node e) {
		Node ae = e.findFirstOf(STRINGS[12]);
		if (ae != null) {
			for (Node ne : ae.getElementsByName(STRINGS[71])) {
				Account vx = AttributeParser.parseAccount(ne.getValue());
				if (vx == null) {
					continue;
				}
				node.setOff(vx);
			}
		}
		ae = e.findFirstOf(STRINGS[53]);
		if (ae != null) {
			for (Node ne : ae.getElementsByName(STRINGS[71])) {
				String ecc = ne.getAttribute("");
				if (ecc == null) {
					ecc = ne.getValue();
				}
				Account vx = AttributeParser.parseAccount(ecc);
				if (vx == null) {
					continue;
				}
				if (ne.getBoolean(STRINGS[15], false)) {
					node.setManual(vx);
				}
				if (ne.getBoolean(STRINGS[4], false)) {
					node.setOff(vx);
				}
			}
		}
	}

	/**
	 * Uses the first of two element names that exists; an empty or unparsable name keeps the
	 * constructor's default target.
	 */
	private void loadTarget(Node e) {
		Node te = e.findFirstOf(new String[] { STRINGS[69], STRINGS[5] });
		if (te == null) {
			return;
		}
		String name = te.getValue();
		if (name != null && !name.isEmpty()) {
			AuditDetail i = AttributeParser.parseTarget(project, name);
			if (i != null) {
				setTarget(i);
			}
		}
	}

	/**
	 * Adds each extra target that parses; addTarget ignores the primary target.
	 */
	private void loadTargets(Node e) {
		Node te = e.findFirstOf(new String[] { STRINGS[56] });
		if (te == null) {
			return;
		}
		for (Node ne : te.getElementsByName(STRINGS[69])) {
			String name = ne.getAttributeOrDefault("", (String) null);
			if (name == null) {
				continue;
			}
			AuditDetail i = AttributeParser.parseTarget(project, name);
			if (i != null) {
				addTarget(i);
			}
		}
	}

	/**
	 * Builds a fresh list from two optional single-value elements plus a property block, then
	 * replaces the node's properties through setProperties.
	 */
	private void loadProperties(Node e) {
		ItemList list = new ItemList();
		Node pe = e.findFirstOf(STRINGS[0]);
		if (pe != null) {
			String value = pe.getValue();
			list.add(STRINGS[7], STRINGS[54], value);
		}
		Node qe = e.findFirstOf(STRINGS[64]);
		if (qe != null) {
			String value = qe.getValue();
			list.add(STRINGS[68], STRINGS[49], value);
		}
		list.read(e.findFirstOf(STRINGS[41]));
		setProperties(list);
	}

	private void loadQualifiers(Node e) {
		Node ke = e.findFirstOf(STRINGS[39]);
		if (ke == null) {
			return;
		}
		for (Node ne : ke.getElementsByName(STRINGS[24])) {
			addKeyword(ne.getValue());
		}
	}

	/**
	 * The element's own class-name attribute is added first, then the names found under the first
	 * of two nested list elements.
	 */
	private void loadClassNames(Node e) {
		String name = e.getAttributeOrDefault("", (String) null);
		addClassName(name);
		Node ce = e.findFirstOf(new String[] { STRINGS[57], STRINGS[59] });
		if (ce == null) {
			return;
		}
		for (Node ne : ce.getElementsByNames(new String[] { STRINGS[35], STRINGS[55] })) {
			addClassName(ne.getAttributeOrDefault("", (String) null));
		}
	}

	/**
	 * Names are normalized by the primary store. A name becomes a built-in ability when
	 * parseClassNode knows it; otherwise the store finds or creates one. A result nested in the
	 * store's default node logs a warning but is still added.
	 */
	private void addClassName(String name) {
		if (name == null) {
			return;
		}
		String normalized = Session2.getPrimaryStore().normalizeName(name);
		Ability t = AttributeParser.parseClassNode(normalized);
		if (t == null) {
			t = Session2.getPrimaryStore().findOrCreate(normalized);
		}
		if (t.isNestedIn(Session2.getPrimaryStore().getDefaultNode())) {
			AppLogger.logFormatted(LogLevel.WARNING, STRINGS[23], nodeName, normalized);
		}
		flags.add(t);
	}

	private void loadQualifier(Node e) {
		// Sets the field directly, skipping setQualifier's canModify check and its empty-to-null
		// rule.
		Node qe = e.findFirstOf(STRINGS[42]);
		if (qe != null) {
			qualifier = qe.getValue();
		}
	}

	public void setContainer(Folder folder) {
		container = folder;
	}
	
	public Folder getContainer() {
		// Only the topmost ancestor's container counts; a child's own container field is ignored
		// while it has a parent.
		return parent == null ? container : parent.getContainer();
	}

	/**
	 * Sets the target of this node.
	 */
	public void setTarget(AuditDetail i) {
		// In the trial edition any argument is replaced by the registry root. Setting the current
		// target again, or a refusal from canModify, does nothing; otherwise the change is logged
		// and the whole project is marked dirty and refreshed.
		if (AppEdition.isTrial()) {
			// not allowed for trial edition.
			i = project.getSourceRegistry().getRoot();
		}
		if (this.target == i) {
			return;
		}
		if (!canModify()) {
			return;
		}
		this.target = i;
		project.getRenameLog().logAssetChanged(this, String.valueOf(i));
		project.markDirty();
		project.refreshAll();
	}
	
	/**
	 * Returns the target of this node, defaulting to the root target.
	 */
	public AuditDetail getTarget() {
		// Fills a missing target with the registry root, and in the trial edition overwrites the
		// field with the root on each call, so reading changes the stored value.
		if (target == null) {
			target = project.getSourceRegistry().getRoot();
		}
		if (AppEdition.isTrial()) {
			// not allowed for trial edition.
			target = project.getSourceRegistry().getRoot();
		}
		return target;
	}
	
	public void setProperties(ItemList m) {
		if (!canModify()) {
			return;
		}
		// Stores the given list itself, so later changes to m show on the node.
		properties = m;
	}

	public ItemList getProperties() {
		return properties;
	}

	public void setKey(String key) {
		// Null-safe equality: an unchanged key, including null to null, returns before canModify
		// and logging.
		if (key == null ? this.key == null : key.equals(this.key)) {
			return;
		}
		if (!canModify()) {
			return;
		}
		project.getRenameLog().logAssetChanged(this, key);
		this.key = key;
		invalidateCaches();
	}

	public String getKey() {
		return key;
	}

	public void setNodeName(String name) {
		// Empty or null names are ignored. The node leaves the index before the rename and
		// re-registers after it, so the index sees the new name.
		if (name == null || name.isEmpty()) {
			return;
		}
		if (name.equals(nodeName)) {
			return;
		}
		if (!canModify()) {
			return;
		}
		index.unregisterItem(this);
		project.getRenameLog().logAssetUpdated(this, name);
		nodeName = name;
		index.registerItem(this);
		invalidateCaches();
	}

	/**
	 * This is for internal use only.  Don't record anything in rename log.
	 */
	void setNodeNameQuiet(String name) {
		// Skips the canModify check, the index re-registration and the logging that setNodeName
		// performs, so the index is left as it was.
		nodeName = name;
		invalidateCaches();
	}
	
	public String getNodeName() {
		return nodeName;
	}
	
	public String formatName(boolean asDepth) {
		// With asDepth true, the result is a prefix from the table followed by the preorder
		// position from assignOrder, or by -1 if assignOrder has not run.
		return asDepth ? STRINGS[65] + depth : nodeName;
	}

	private void clearCaches() {
		// Clears only the path, but for the whole subtree, because each child's path is built from
		// its parent's.
		cachedPath = null;
		for (TreeNode3 node : children) {
			node.clearCaches();
		}
	}

	public String getFullPath() {
		// Computed once and cached. It is the name alone when there is no parent or the parent's
		// path is null or empty; otherwise it is the parent's path followed by the name. The
		// recursion caches each ancestor's path on the way up.
		if (cachedPath == null) {
			cachedPath = parent == null || parent.getFullPath() == null
					|| parent.getFullPath().isEmpty() ? nodeName
					: parent.getFullPath() + ""
							+ nodeName;
		}
		return cachedPath;
	}
	
	public String getTitle() {
		if (cachedTitle == null) {
			computeLabels();
		}
		return cachedTitle;
	}

	public String getDisplayName() {
		if (cachedDisplayName == null) {
			computeLabels();
		}
		return cachedDisplayName;
	}

	public String getLabel() {
		if (cachedLabel == null) {
			computeLabels();
		}
		return cachedLabel;
	}

	public String getLabel(boolean compact) {
		return compact ? getNodeName() : getLabel();
	}

	private void computeLabels() {
		// Root nodes use one formatted target name for all three labels. Other nodes build a
		// display name from name and key, and a label from full path and key, each through a table
		// format when present. The title is the label cut after its first ']', so a label without
		// ']' gives an empty title.
		if (isRoot) {
			cachedTitle = STRINGS[26] == null ? target.getName() : String.format(STRINGS[26],
					target.getName());
			cachedDisplayName = cachedTitle;
			cachedLabel = cachedDisplayName;
		} else {
			cachedDisplayName = STRINGS[40] == null ? nodeName : String.format(
					STRINGS[40], nodeName, key);
			cachedLabel = STRINGS[70] == null ? getFullPath() : String.format(
					STRINGS[70], getFullPath(), key);
			int pos = cachedLabel.indexOf(']');
			cachedTitle = cachedLabel.substring(0, pos + 1);
		}
	}
	
	void invalidateCaches() {
		// Drops this node's three labels and the subtree's paths; the children's labels stay
		// cached.
		cachedTitle = null;
		cachedDisplayName = null;
		cachedLabel = null;
		clearCaches();
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	public void insertChild(int i, TreeNode3 node) {
		// Moves node under this one. It is first taken from any previous parent, and a leaf
		// becomes a container on its first child. A negative index counts from the end: with 3
		// children, -1 becomes 3 (append) and -2 becomes 2. Any index the list rejects falls back
		// to appending. Afterwards the move is logged, this node's saved sort order is dropped,
		// the child's paths and flags are cleared, and the child is registered.
		if (node == null) {
			return;
		}
		if (!canModify()) {
			return;
		}
		if (node.parent != null) {
			node.parent.children.remove(node);
		}
		node.parent = this;
		
		if (children == EMPTY_CHILDREN) {
			children = new ArrayList<>();
		}
		try {
			if (i < 0) {
				i = children.size() + 1 + i; // calculate from end of list
			}
			children.add(i, node);
		} catch (Exception ex) {
			children.add(node);
		}
		
		project.getRenameLog().logAssetOwner(node);
		sortedChildren = null;
		node.clearCaches();
		node.getFlags().clearFlags();
		index.registerItem(node);
	}

	public void addChild(TreeNode3 node) {
		// Appends, since -1 resolves to the current size.
		insertChild(-1, node);
	}

	/**
	 * Detaches this node from container and parent
	 */
	public void detach() {
		// Unlike remove2, this keeps the node's children and edges, and it unregisters only this
		// node from the index, not its descendants.
		if (!canModify()) {
			return;
		}
		index.unregisterItem(this);
		project.getRenameLog().logAssetDeleted(this);
		if (container != null) {
			container.getNodes().remove(this);
		}
		if (parent != null) {
			parent.children.remove(this);
			parent.sortedChildren = null;
		}
		parent = null; 
		clearCaches();
	}

	public void remove2() {
		// Removes the subtree depth-first: children go first through removeChildren, then this
		// node leaves the index and the pending graph. The node stays in its parent's child list;
		// detach is the call that unlinks it.
		if (!canModify()) {
			return;
		}
		removeChildren();
		index.unregisterItem(this);
		sortedChildren = null;
		project.getPending().removeNode(this);
	}

	private void removeChildren() {
		// Iterates over a copy, so changes to children made during removal cannot break the loop.
		if (children.isEmpty()) {
			return;
		}
		if (!canModify()) {
			return;
		}
		for (TreeNode3 node : new ArrayList<>(children)) {
			node.remove2();
		}
	}
	
	public int getDepth() {
		// Counts ancestors up the parent chain on each call; the depth field plays no part.
		return parent == null ? 0 : 1 + parent.getDepth();
	}

	public boolean hasChildren() {
		return children != EMPTY_CHILDREN;
	}

	public void setHasChildren(boolean b) {
		// Turning a leaf into a container first calls setEffect with null for each registry entry,
		// then installs a fresh list. Turning a container back into a leaf is refused while it
		// still has children. Either real change refreshes the project.
		if (hasChildren() == b) {
			return;
		}
		if (b) {
			for (NamedItem tw : LookupRegistry.getEntries()) {
				setEffect(tw, null);
			}
			children = new ArrayList<>();
		} else {
			if (!children.isEmpty()) {
				return;
			}
			children = EMPTY_CHILDREN;
		}
		project.refreshAll();
	}

	public List<TreeNode3> getChildren() {
		// Returns the live list. For leaves this is the immutable EMPTY_CHILDREN, so children are
		// added through insertChild.
		return children;
	}

	void assignOrder(List<TreeNode3> list) {
		// Numbers the subtree in preorder: each node stores the list size before adding itself.
		// For example, the root gets 0, its first child 1, that child's first child 2, and the
		// root's second child 3.
		depth = list.size();
		list.add(this);
		for (TreeNode3 c : children) {
			c.assignOrder(list);
		}
	}

	void writeTo(TagWriter out, boolean compact) {
		// Writes the node as one object with its children nested inside it. In compact mode the
		// container and labels use their compact forms, the preorder position replaces the name,
		// and key, qualifier and properties are left out. Hidden, disabled and locked are written
		// as false, which matches the setters, where false sets those flags.
		out.startObject(STRINGS[28]);
		out.writeValue(STRINGS[31], getId());
		if (hasChildren()) {
			out.writeBoolean(STRINGS[19], true);
		}
		out.writeValue(STRINGS[10], getContainer().describe(compact));
		out.writeValue("", formatName(compact));
		if (isExpanded()) {
			out.writeBoolean(STRINGS[21], true);
		}
		if (isHidden()) {
			out.writeBoolean(STRINGS[60], false);
		}
		if (isDisabled2()) {
			out.writeBoolean(STRINGS[17], false);
		}
		if (isLocked2()) {
			out.writeBoolean(STRINGS[6], false);
		}
		if (getOwnLink() != null) {
			out.writeValue(STRINGS[36],
					getOwnLink().getLabel(compact));
		}
		if (!compact) {
			if (key != null && !key.isEmpty()) {
				out.writeText(key);
			}
			out.writeObject(STRINGS[72], qualifier);
		}
		linkSet.writeTo(out, compact);
		writeKeywords(out);
		flags.write(out);
		writeVisibility(out);
		if (!compact && properties != null) {
			properties.write(out);
		}
		for (TreeNode3 node : children) {
			node.writeTo(out, compact);
		}
		out.appendString(STRINGS[37],
				getTarget().getLabel(compact));
		if (targets != null && !targets.isEmpty()) {
			writeTargets(out, compact);
		}
		writeAttributes(out);
		out.closeObject(STRINGS[1]);
	}

	private void writeAttributes(TagWriter out) {
		// Entries with null or empty values are skipped.
		Map<String, String> am = getAttributes().getMap(STRINGS[14]);
		if (am.isEmpty()) {
			return;
		}
		for (String key : am.keySet()) {
			String ecc = am.get(key);
			if (ecc == null || ecc.isEmpty()) {
				continue;
			}
			out.startObject(STRINGS[18]);
			out.writeValue(STRINGS[30], key);
			out.writeText(ecc);
			out.closeObject(STRINGS[44]);
		}
	}

	private void writeVisibility(TagWriter out) {
		// Nothing is written in single mode or when there are no entries. The first block lists
		// the accounts that are off; the second lists each account whose value is not ON, marked
		// manual or off.
		if (project.getModeController().isSingleMode()) {
			return;
		}
		if (visibilityMap.isEmpty()) {
			return;
		}
		out.startObject(STRINGS[22]);
		for (Account vx : visibilityMap.keySet()) {
			if (isOff(vx)) {
				out.appendString(STRINGS[29], vx.getName());
			}
		}
		out.endObject();
		out.startObject(STRINGS[25]);
		for (Account vx : visibilityMap.keySet()) {
			Visibility vet = visibilityMap.get(vx);
			if (vet == Visibility.ON) {
				continue;
			}
			out.startObject(STRINGS[71]);
			out.writeValue("", vx.getName());
			if (vet == Visibility.MANUAL) {
				out.writeBoolean(STRINGS[38], true);
			}
			if (vet == Visibility.OFF) {
				out.writeBoolean(STRINGS[4], true);
			}
			out.endObject();
		}
		out.endObject();
	}

	private void writeTargets(TagWriter out, boolean compact) {
		// Writes only the extra targets; writeTo writes the primary target separately.
		out.startObject(STRINGS[27]);
		for (AuditDetail i : targets) {
			out.startObject(STRINGS[69]);
			out.writeValue("", i.getLabel(compact));
			out.endObject();
		}
		out.endObject();
	}
	
	private void writeKeywords(TagWriter out) {
		if (keywords != null && !keywords.isEmpty()) {
			out.startObject(STRINGS[11]);
			for (String s : keywords) {
				out.appendString(STRINGS[9], s);
			}
			out.endObject();
		}
	}
	
	void collectActive(List<TreeNode3> l) {
		// Disabled nodes are skipped. An active node is added to l, and its dependency map is
		// computed when empty, so an earlier empty result is computed again on each call.
		if (isDisabled2()) {
			return;
		}
		if (isActive()) {
			// add the active node and compute its direct dependencies.
			l.add(this);
			if (dependencyMap.isEmpty()) {
				computeDependencies();
			}
		}
	}

	// computes direct dependencies of this node and inserts result in dependencyMap.
	private void computeDependencies() {
		// Follows outgoing links through propagateFrom, with this node already on the stack, so a
		// path back to it stops. The results are then filtered by requiredBy, which is computed
		// first: nodes outside it are removed, and nodes outside requiredByReverse get their
		// relevance replaced by compareAt against the registry's null entry. adds is applied
		// before removals, so a node outside both sets ends up removed.
		getRequiredBy();
		Stack<TreeNode3> stack = new Stack<>();
		stack.push(this);
		
		for (Map.Entry<TreeNode3, Edge> e : getOutgoingLinks()
				.entrySet()) {
			TreeNode3 node = e.getKey();
			if (node.isDisabled2()) {
				continue;
			}
			Edge i = e.getValue();
			if (i != null) {
				node.propagateFrom(i, null, stack, dependencyMap);
			}
		}
		// keep only dependencies also found in requiredBy; limit those not in requiredByReverse.
		List<TreeNode3> removals = new ArrayList<>();
		Map<TreeNode3, Percentage> adds = new HashMap<>();
		NamedItem tw = LookupRegistry.getNullEntry();
		for (Map.Entry<TreeNode3, Percentage> e : dependencyMap.entrySet()) {
			TreeNode3 node = e.getKey();
			if (!requiredBy.contains(node)) {
				removals.add(node);
			}
			if (!requiredByReverse.contains(node)) {
				adds.put(node, e.getValue().compareAt(tw, tw, 0));
			}
		}
		dependencyMap.putAll(adds);
		for (TreeNode3 node : removals) {
			dependencyMap.remove(node);
		}
	}
	
	public boolean isActive() {
		// Disabled nodes are never active; otherwise the standard edition asks the LevelSolver and
		// the others ask whether the EffectTable has a value.
		if (isDisabled2()) {
			return false;
		}
		return AppEdition.isStandard() ? treeState.isActive() : nodeState.hasValue();
	}

	public boolean isSatisfied() {
		if (isDisabled2()) {
			return false;
		}
		return AppEdition.isStandard() ? treeState.isSatisfied() : nodeState.hasRange();
	}

	private void propagateFrom(Edge link, Percentage parentRelevance,
			Stack<TreeNode3> stack, Map<TreeNode3, Percentage> map) {
		// Spreads a link's relevance into map. Reaching a node already on the stack closes a loop,
		// which is logged, and the branch stops. Containers pass the same link and relevance to
		// each child without going on the stack. A leaf combines the link's values with the
		// incoming relevance by or and merges the result into its entry by and. If that result is
		// not empty, it continues along its own enabled outgoing links with the combined value.
		if (link == null) {
			return;
		}
		if (stack.contains(this)) {
			// loop detected
			AppLogger.logSamples(stack.subList(stack.indexOf(this), stack
					.size()));
			return;
		}
		if (hasChildren()) {
			for (TreeNode3 node : getChildren()) {
				node.propagateFrom(link, parentRelevance, stack, map);
			}
		} else {
			stack.push(this);
			Percentage rl = link.getValues();
			if (parentRelevance != null) {
				rl = rl.or(parentRelevance);
			}
			if (!rl.isEmpty()) {
				Percentage old = map.get(this);
				if (old == null) {
					map.put(this, rl);
				} else {
					map.put(this, old.and(rl));
				}
				for (Map.Entry<TreeNode3, Edge> e : getOutgoingLinks()
						.entrySet()) {
					TreeNode3 node = e.getKey();
					if (node.isDisabled2()) {
						continue;
					}
					Edge i = e.getValue();
					if (i != null) {
						node.propagateFrom(i, rl, stack, map);
					}
				}
			}
			stack.pop();
		}
	}

	public Map<TreeNode3, Edge> getIncomingLinks() {
		// Edges live in the project's pending graph, not on the node, so both link views are read
		// from there.
		return project.getPending().getIncoming(this);
	}

	public Map<TreeNode3, Edge> getOutgoingLinks() {
		return project.getPending().getOutgoing(this);
	}

	public void addLink(Edge link) {
		// Only edges that start at this node are accepted, and a mismatch is logged as an error;
		// self-links are dropped silently.
		if (link.getFrom() != this) {
			AppLogger.logLine(LogLevel.ERROR, STRINGS[3]);
			return;
		}
		if (!canModify()) {
			return;
		}
		if (link.getTo() == this) {
			return;
		}
		project.getPending().addEdge(link);
	}
	
	public void setLink(TreeNode3 to, Edge link) {
		// A null link removes the edge to to. Otherwise a new edge from this node to to is built
		// from link and added, so the passed edge's own endpoints are not used.
		if (link == null) {
			removeLink(to);
		} else {
			addLink(new Edge(this, to, link));
		}
	}

	public void removeLink(TreeNode3 to) {
		if (!canModify()) {
			return;
		}
		project.getPending().removeEdge(this, to);
	}

	public Set<TreeNode3> getReachable() {
		// Cached after the first call; clearDependencyMaps resets it.
		if (dependents == null) {
			computeReachable();
		}
		return dependents;
	}
	
	/**
	 * Collects the nodes that require this node and the flags reachable
	 * through this node and those nodes.
	 */
	private void computeReachable() {
		// It scans every item in the index and asks each enabled one whether its requiredBy or
		// requiredByReverse contains this node, which computes those sets for each such node the
		// first time. A disabled node ends with empty sets.
		dependents = new HashSet<>();
		reverseDependents = new HashSet<>();
		reachableSet.clear();
		if (isDisabled2()) {
			return;
		}
		for (TreeNode3 node : index.getAllItems()) {
			if (node.isDisabled2()) {
				continue;
			}
			if (node.getRequiredBy().contains(this)) {
				dependents.add(node);
			}
			if (node.getRequiredByReverse().contains(this)) {
				reverseDependents.add(node);
			}
		}
		reachableSet.addAll(getFlags().getSet());
		for (TreeNode3 node : dependents) {
			reachableSet.addAll(node.getFlags().getSet());
		}
	}

	public Set<TreeNode3> getRequiredBy() {
		if (requiredBy == null) {
			computeRequired();
		}
		return requiredBy;
	}

	public Set<TreeNode3> getRequiredByReverse() {
		if (requiredByReverse == null) {
			computeRequired();
		}
		return requiredByReverse;
	}
	
	private void computeRequired() {
		// requiredBy gets the enabled nodes below this one and along its links, with containers
		// and root nodes removed; requiredByReverse is filled only when requiredBy is not empty. A
		// disabled node gets two empty sets. Any exception is logged and leaves whatever was
		// collected so far.
		try {
			requiredBy = new HashSet<>();
			requiredByReverse = new HashSet<>();
			if (!isEnabled()) {
				return;
			}
			collectDependents(requiredBy, this);
			removeNonLeaves(requiredBy);
			if (!requiredBy.isEmpty()) {
				// only necessary if there are requirements lower down the tree. 
				collectRequired(requiredByReverse, this, new Stack<TreeNode3>());
				removeNonLeaves(requiredByReverse);
			}
		} catch (Exception ex) {
			Logger.error(ex);
		}
	}
	
	// collects dependent nodes depth-first through children and outgoing links.
	private static void collectDependents(Set<TreeNode3> set, TreeNode3 parent) {
		// For a container, each enabled child is added and searched. For a leaf, each enabled link
		// target is added, and it is searched further only when newly added and hasLinks finds a
		// link worth following, so a false from set.add stops cycles along links.
		if (parent.hasChildren()) {
			for (TreeNode3 o : parent.getChildren()) {
				if (o.isEnabled()) {
					set.add(o);
					collectDependents(set, o);
				}
			}
		} else {
			for (TreeNode3 node : parent.getOutgoingLinks().keySet()) {
				if (!node.isEnabled()) {
					continue;
				}
				// only process targeted nodes that haven't been processed yet.
				if (set.add(node) && hasLinks(node)) {
					collectDependents(set, node);
				}
			}
		}
	}

	private static boolean hasLinks(TreeNode3 node) {
		// True when at least one outgoing link leads somewhere other than a root node of this
		// node's own target. A node whose only link goes to its target's root returns false.
		if (node.getOutgoingLinks().isEmpty()) {
			return false;
		}
		for (TreeNode3 target : node.getOutgoingLinks().keySet()) {
			// skip root nodes of the node's own target.
			if (target.isRootNode() && node.getTarget() == target.target) {
				continue;
			} else {
				return true;
			}
		}
		return false;
	}

	private static void collectRequired(Set<TreeNode3> set, TreeNode3 child,
			Stack<TreeNode3> stack) {
		// The stack holds the current path and blocks recursion into a node already on it. Nodes
		// with the ROOT ability use collectRequiredAll, which keeps only what all links share;
		// other nodes use collectRequiredChildren, which takes the union.
		if (stack.contains(child)) {
			return;
		}
		stack.push(child);
		if (child.isLinkRoot()) {
			collectRequiredAll(set, child, stack);
		} else {
			collectRequiredChildren(set, child, stack);
		}
		stack.pop();
	}

	private static void collectRequiredChildren(Set<TreeNode3> set,
			TreeNode3 e, Stack<TreeNode3> stack) {
		// Hidden and disabled children are skipped. For a leaf, enabled and visible link targets
		// are added, and only newly added targets with further links are followed.
		if (e.hasChildren()) {
			for (TreeNode3 o : e.getChildren()) {
				if (o.isDisabled2() || o.isHidden()) {
					continue;
				}
				set.add(o);
				collectRequired(set, o, stack);
			}
		} else {
			Set<TreeNode3> i = new HashSet<>();
			for (TreeNode3 t : e.getOutgoingLinks().keySet()) {
				if (!t.isEnabled() || !t.isVisible()) {
					continue;
				}
				i.add(t);
			}
			if (i.isEmpty()) {
				return;
			}
			for (TreeNode3 node : i) {
				if (node.isDisabled2() || node.isHidden()) {
					continue;
				}
				if (set.add(node) && hasLinks(node)) {
					collectRequired(set, node, stack);
				}
			}
		}
	}

	/**
	 * Collect the nodes required by all linked nodes of this node. 
	 */
	private static void collectRequiredAll(Set<TreeNode3> set, TreeNode3 e,
			Stack<TreeNode3> stack) {
		// For a leaf, each linked non-root node gets its own set, holding itself plus what it
		// requires, and only nodes found in all those sets are added. For example, sets {A, X, Y}
		// and {B, X} add only X. Linked root nodes instead add their requirements directly through
		// collectRequiredChildren, outside the intersection.
		if (e.hasChildren()) {
			for (TreeNode3 o : e.getChildren()) {
				if (o.isDisabled2() || o.isHidden()) {
					continue;
				}
				set.add(o);
				collectRequired(set, o, stack);
			}
		} else {
			Set<TreeNode3> i = new HashSet<>();
			for (TreeNode3 t : e.getOutgoingLinks().keySet()) {
				if (!t.isEnabled() || !t.isVisible()) {
					continue;
				}
				i.add(t);
			}
			if (i.isEmpty()) {
				return;
			}
			Set<TreeNode3> intersection = null;
			for (TreeNode3 node : i) {
				if (node.isDisabled2() || node.isHidden()) {
					continue;
				}
				if (node.isRootNode()) {
					collectRequiredChildren(set, node, stack);
					continue;
				}
				Set<TreeNode3> children = new HashSet<>();
				if (children.add(node) && hasLinks(node)) {
					collectRequired(children, node, stack);
				}
				if (intersection == null) {
					intersection = children;
				} else {
					intersection.retainAll(children);
				}
			}
			if (intersection != null) {
				set.addAll(intersection);
			}
		}
	}

	private static void removeNonLeaves(Set<TreeNode3> set) {
		// Drops containers and root nodes so only leaves remain; they are gathered into a list
		// first so the set is not changed while it is being iterated.
		if (set == null || set.isEmpty()) {
			return;
		}
		List<TreeNode3> list = new ArrayList<>();
		for (TreeNode3 node : set) {
			if (node.hasChildren() || node.isRootNode()) {
				list.add(node);
			}
		}
		set.removeAll(list);
	}

	private boolean isLinkRoot() {
		return flags.contains(Ability.ROOT);
	}
	
	public String getHelpText() {
		return AppEdition.isStandard() 
				? Messages.getMessage(STRINGS[66])
				: nodeState.describe();
	}

	public BitSet getBitSet() {
		// Initializes the index before reading bits from the edition's state object.
		index.initialize();
		return AppEdition.isStandard() ? treeState.getBits() : nodeState.getDirtyBits();
	}

	public void setEffect(NamedItem tw, Effect ig) {
		if (!canModify()) {
			return;
		}
		nodeState.set(tw, ig);
	}

	public void setAliasEffect(Alias hx, Effect lb) {
		if (!canModify()) {
			return;
		}
		treeState.setState(hx, lb);
	}
	
	public Effect getEffect(NamedItem tw) {
		// A disabled node and a null key both give Effect.NONE without asking nodeState; getAmount
		// follows the same rule with Amount.ZERO.
		if (isDisabled2()) {
			return Effect.NONE;
		}
		if (tw == null) {
			return Effect.NONE;
		}
		return nodeState.get(tw);
	}

	public Amount getAmount(NamedItem tw) {
		if (isDisabled2()) {
			return Amount.ZERO;
		}
		if (tw == null) {
			return Amount.ZERO;
		}
		return nodeState.getRange(tw);
	}

	void writeNodeState(TagWriter out, boolean compact) {
		nodeState.write(out, compact);
	}

	public void clearAlias(Alias hx) {
		if (!canModify()) {
			return;
		}
		treeState.clearState(hx);
	}
	
	public Effect getValueFor(Alias hx) {
		if (isDisabled2()) {
			return null;
		}
		return treeState.getState(hx);
	}
	
	public Effect getAliasEffect(Alias hx) {
		// Looks the alias up by its index, so the disabled check in getEffectAt applies.
		return hx == null ? Effect.NONE : getEffectAt(hx.getIndex());
	}

	public Effect getEffectAt(int pos) {
		if (isDisabled2()) {
			return Effect.NONE;
		}
		return treeState.stateAt(pos);
	}

	public Amount getNumber(Alias hx) {
		return hx == null ? Amount.ZERO : treeState.levelAt((double) hx.getIndex());
	}

	public Amount getLevelAt(double pos) {
		if (isDisabled2()) {
			return Amount.ZERO;
		}
		return treeState.levelAt(pos);
	}
	
	public Amount getEmptyValue() {
		if (isDisabled2()) {
			return Amount.ZERO;
		}
		return treeState.currentLevel();
	}

	void writeTreeState(TagWriter out, boolean compact) {
		treeState.applyTo(out, compact);
	}

	public void setTags(Set<Tag> set) {
		// A null set, or one equal to the current tags, changes nothing; otherwise the tag set is
		// cleared and refilled.
		if (set == null) {
			return;
		}
		if (linkSet.getTags().equals(set)) {
			return;
		}
		if (!canModify()) {
			return;
		}
		linkSet.clear();
		linkSet.addTags(set);
	}

	public void addTag(Tag tag) {
		if (tag == null) {
			return;
		}
		if (getLinkSet().contains(tag)) {
			return;
		}
		if (!canModify()) {
			return;
		}
		linkSet.addTag(tag);
	}

	public void addTags(Set<Tag> set) {
		if (!canModify()) {
			return;
		}
		linkSet.addTags(set);
	}

	public boolean hasTag(Tag tag) {
		return linkSet.contains(tag);
	}

	public TagSet getLinkSet() {
		return linkSet;
	}

	/** The elements of this node's tag set. */
	public Set<Element> getElements() {
		// Builds a new set on each call, so changes to it do not reach the node; setElements is
		// the way to change elements.
		Set<Element> set = new HashSet<>();
		for (Object value : linkSet) {
			if (value instanceof Element) {
				set.add((Element) value);
			}
		}
		return set;
	}

	/** Replaces the elements of this node's tag set; its tags stay. */
	public void setElements(Set<Element> set) {
		// Removes the existing Element entries through the iterator so other entries stay, then
		// adds each member of set.
		if (!canModify()) {
			return;
		}
		for (Iterator<?> it = linkSet.iterator(); it.hasNext();) {
			if (it.next() instanceof Element) it.remove();
		}
		set.forEach(linkSet::add);
	}

	public int getIndexInParent() {
		// Returns the preorder position from assignOrder, not the position among the parent's
		// children.
		return depth;
	}

	public HookBinding getBinding(Column g) {
		if (isDisabled2()) {
			return null;
		}
		return valueMap.get(g);
	}

	public Alias findValue(Column g) {
		// Walks from g up through its parent columns and returns the first bound alias. If g has
		// no alias but its parent does, the parent's alias is returned; if none is found, the
		// result is null.
		while (g != null) {
			HookBinding val = valueMap.get(g); 
			if (val != null && val.getAlias() != null) {
				return val.getAlias();
			}
			g = g.getParent();
		}
		return null;
	}

	public ApiLevel findMode(Column g) {
		// Same walk as findValue but for the level, with ApiLevel.ANY when none is found.
		while (g != null) {
			HookBinding val = valueMap.get(g); 
			if (val != null && val.getLevel() != null) {
				return val.getLevel();
			}
			g = g.getParent();
		}
		return ApiLevel.ANY;
	}

	public void addBinding(HookBinding val) {
		if (val == null) {
			return;
		}
		if (!canModify()) {
			return;
		}
		// Replaces any binding already stored for the same column.
		valueMap.put(val.column, val);
	}

	void writeEffects(TagWriter out, boolean compact) {
		for (HookBinding val : valueMap.values()) {
			if (val != null) {
				val.write(out, compact);
			}
		}
	}
	
	public Object getParentOrContainer() {
		// Requires a parent. For a child of a top-level node this returns that parent's container;
		// otherwise it returns the parent.
		return parent.parent == null ? parent.container : parent;
	}

	public String getQualifierValue() {
		return qualifier;
	}
	
	public void setQualifier(String q) {
		// Empty strings are stored as null.
		if (!canModify()) {
			return;
		}
		qualifier = q;
		if (qualifier == null || qualifier.isEmpty()) {
			qualifier = null;
		}
	}

	public TreeNode3 getParent() {
		return parent;
	}
	
	/**
	 * Flags of this node.
	 */
	public NodeStore getFlags() {
		return flags;
	}
	
	/**
	 * Looks up the field slot in this node's target.
	 */
	public Association getFieldSlot(Node3 f) {
		// Reads the target field directly, so unlike getTarget it neither defaults to the root nor
		// applies the trial rule.
		return target.getFieldSlot(f);
	}

	/**
	 * Looks up the method slot in this node's target.
	 */
	public MethodSlot getMethodSlot(Item f) {
		return target.getMethodSlot(f);
	}

	public void addKeyword(String keyword) {
		if (!canModify()) {
			return;
		}
		if (keywords == null) {
			keywords = new TreeSet<>();
		}
		keywords.add(keyword);
	}
	
	public Set<String> getKeywords() {
		// Disabled nodes report null, as do nodes that never got a keyword.
		if (isDisabled2()) {
			return null;
		}
		return keywords;
	}
	
	/**
	 * Whether this node is expanded.
	 */
	public boolean isExpanded() {
		// Disabled nodes always report expanded.
		if (isDisabled2()) {
			return true;
		}
		return getFlags().contains(EXPANDED_FLAG);
	}

	public boolean isCollapsed() {
		return !isExpanded();
	}
	
	public void setExpanded(boolean b) {
		// Applies to the subtree, with each node checking canModify for itself; unlike the hidden
		// and disabled setters, true here adds the flag, and only the view is refreshed.
		if (!canModify()) {
			return;
		}
		if (b) {
			getFlags().add(EXPANDED_FLAG);
		} else {
			getFlags().remove(EXPANDED_FLAG);
		}
		if (hasChildren()) {
			for (TreeNode3 node : children) {
				node.setExpanded(b);
			}
		}
		invalidateCaches();
		project.markDirty();
		project.refreshView();
	}
	
	public boolean isHidden() {
		return getFlags().contains(HIDDEN_FLAG);
	}

	public boolean isVisible() {
		return !isHidden();
	}
	
	public void setHidden(boolean b) {
		// Applies to the descendants as well, and refreshes the whole project rather than just the
		// view.
		if (!canModify()) {
			return;
		}
		if (b) { // reversed so visible default for all nodes.
			getFlags().remove(HIDDEN_FLAG);
		} else {
			getFlags().add(HIDDEN_FLAG);
		}
		if (hasChildren()) {
			for (TreeNode3 node : children) {
				node.setHidden(b);
			}
		}
		invalidateCaches();
		project.markDirty();
		project.refreshAll();
	}
	
	public boolean isEnabled() {
		return !isDisabled2();
	}

	public boolean isDisabled2() {
		return getFlags().contains(DISABLED_FLAG);
	}

	public void setDisabled(boolean b) {
		// Same pattern as setHidden. Disabled nodes also count as locked and expanded, and the
		// dependency and requirement searches skip them.
		if (!canModify()) {
			return;
		}
		if (b) { // reversed so enabled default for all nodes.
			getFlags().remove(DISABLED_FLAG);
		} else {
			getFlags().add(DISABLED_FLAG);
		}
		if (hasChildren()) {
			for (TreeNode3 node : children) {
				node.setDisabled(b);
			}
		}
		invalidateCaches();
		project.markDirty();
		project.refreshAll();
	}

	public boolean isNotLocked() {
		return !isLocked2();
	}

	public boolean isLocked2() {
		return isDisabled2() ? true : getFlags().contains(LOCKED_FLAG);
	}
	
	public void setLocked(boolean b) {
		// Unlike the other flag setters, this runs without canModify and neither marks the project
		// dirty nor refreshes it.
		if (b) { // reversed so unlocked default for all nodes.
			getFlags().remove(LOCKED_FLAG);
		} else {
			getFlags().add(LOCKED_FLAG);
		}
		if (hasChildren()) {
			for (TreeNode3 node : children) {
				node.setLocked(b);
			}
		}
		invalidateCaches();
	}
	
	public Set<AuditDetail> getTargets() {
		// In the trial edition this returns null even when targets were stored.
		if (AppEdition.isTrial()) {
			return null;
		}
		return targets;
	}
	
	boolean isTargeted(AuditDetail i) {
		// True for the primary target field or any extra target; it reads the field directly,
		// unlike getTarget.
		if (isDisabled2()) {
			return false;
		}
		return target == i ? true
				: targets == null ? false : targets.contains(i);
	}

	void setTargets(List<AuditDetail> list) {
		// Null or empty input sets targets to null; the primary target is kept out of the set, as
		// in addTarget.
		if (list == null || list.isEmpty()) {
			targets = null;
		} else {
			if (targets == null) {
				targets = new HashSet<>();
			} else {
				targets.clear();
			}
			for (AuditDetail i : list) {
				if (i != target) {
					targets.add(i);
				}
			}
		}
	}

	public Percentage getDependency(TreeNode3 node) {
		if (isDisabled2()) {
			return null;
		}
		return dependencyMap.get(node);
	}

	public DependencyInfo getDependencyInfo(TreeNode3 node) {
		if (isDisabled2()) {
			return null;
		}
		Percentage jb = dependencyMap.get(node);
		return jb == null ? null : new DependencyInfo(this, node, jb);
	}

	public Map<TreeNode3, Percentage> getDependencyMap() {
		return dependencyMap;
	}

	void restoreStates() {
		// Reverts only the state object, unlike revertPending, which also restores structure and
		// recurses.
		if (AppEdition.isStandard()) {
			treeState.revert();
		} else {
			nodeState.restore();
		}
	}

	void refreshStates() {
		if (AppEdition.isStandard()) {
			treeState.refresh();
		} else {
			nodeState.refresh();
		}
	}

	void propagateStates() {
		if (isDisabled2()) {
			return;
		}
		if (AppEdition.isStandard()) {
			treeState.propagate();
		} else {
			nodeState.propagate();
		}
	}

	public void addTarget(AuditDetail i) {
		// Ignores null and the current primary target as returned by getTarget; the set is created
		// on first use.
		if (i == null || i == getTarget()) {
			return;
		}
		if (targets == null) {
			targets = new HashSet<>();
		}
		targets.add(i);
	}

	public boolean isStateActive(NamedItem base) {
		// Active when the level of the effect for base is non-zero; a null base reaches getEffect
		// and gets the level of Effect.NONE.
		if (isDisabled2()) {
			return false;
		}
		Effect state = getEffect(base);
		return Amount.isNonZero(state.getLevel());
	}

	public void collectMembers(Set<SymbolNode> members) {
		if (isDisabled2()) {
			return;
		}
		if (!AppEdition.isStandard()) {
			nodeState.collectMembers(members);
		} else {
			treeState.collectRefs(members);
		}
	}

	public boolean matchesAnyReachable(BitSet bitSet) {
		// Calls getReachable to make sure reachableSet is filled, then checks the bit at each
		// ability's id; a reachable ability with id 7 matches when bit 7 is set.
		getReachable();
		for (Ability t : reachableSet) {
			if (bitSet.get(t.getId())) {
				return true;
			}
		}
		return false;
	}

	public Cache getNodeStateTable() {
		return index;
	}

	public void copyBinding(Column col, Column destCol) {
		// When destCol has no binding, the source binding object itself is stored under destCol.
		// Otherwise a new binding keeps destCol's alias, level and weight and fills only the
		// missing ones from the source: a null alias, a null or ANY level, or a negative weight.
		// For example, weights -1 and 0.5 give 0.5, while 0.2 and 0.5 keep 0.2.
		HookBinding flag = valueMap.get(col);
		if (flag == null) {
			return;
		}
		HookBinding existing = valueMap.get(destCol);
		if (existing == null) {
			valueMap.put(destCol, flag);
		} else {
			Alias val = existing.getAlias();
			if (val == null) {
				val = flag.getAlias();
			}
			ApiLevel mode = existing.getLevel();
			if (mode == null || mode == ApiLevel.ANY) {
				mode = flag.getLevel();
			}
			double weight = existing.getWeight();
			if (weight < 0) {
				weight = flag.getWeight();
			}
			HookBinding copy = new HookBinding(this, destCol, val, mode, weight);
			valueMap.put(destCol, copy);
		}
	}
	
	public void removeValue(Column col) {
		valueMap.remove(col);
	}
	
	public boolean matchesKnownSet() {
		// True when this node holds any ability in the primary store's reachable set.
		if (isDisabled2()) {
			return false;
		}
		Set<Ability> hookSet = Session2.getPrimaryStore().getReachable();
		return getFlags().containsAny(hookSet);
	}

	public boolean isStringValue() {
		if (isDisabled2()) {
			return false;
		}
		Ability t = Session2.getPrimaryStore().getStringNode();
		return getFlags().contains(t);
	}

	public boolean isNumberOrArray() {
		if (isDisabled2()) {
			return false;
		}
		Ability t = Session2.getPrimaryStore().getNumberNode();
		Ability a = Session2.getPrimaryStore().getArrayNode();
		return flags.contains(t) || flags.contains(a);
	}

	public Icon getIcon(boolean expanded) {
		// Containers always use the toggle icon. For leaves the string ability is checked first
		// and combined with number, array or boolean; then come the single kinds, and the runtime,
		// null and void abilities share one priority icon before the default.
		if (hasChildren()) {
			// containers uses standard icons.
			return IconRegistry.getToggleIcon(expanded);
		}
		if (flags.contains(STRING_NODE)) {
			if (flags.contains(NUMBER_NODE)) {
				return IconRegistry.getStringNumberIcon();
			} else if (flags.contains(ARRAY_NODE)) {
				return IconRegistry.getStringArrayIcon();
			} else if (flags.contains(BOOLEAN_NODE)) {
				return IconRegistry.getStringBooleanIcon();
			} else {
				return IconRegistry.getStringIcon();
			}
		} else if (flags.contains(NUMBER_NODE)) {
			return IconRegistry.getNumberIcon();
		} else if (flags.contains(ARRAY_NODE)) {
			return IconRegistry.getArrayIcon();
		} else if (flags.contains(BOOLEAN_NODE)) {
			return IconRegistry.getBooleanIcon();
		} else {
			Ability t = Session2.getPrimaryStore().getRuntimeNode();
			if (flags.contains(t)) {
				return IconRegistry.getKindIcon(Priority.VERY_IMPORTANT);
			}
			t = Session2.getPrimaryStore().getNullNode();
			if (flags.contains(t)) {
				return IconRegistry.getKindIcon(Priority.VERY_IMPORTANT);
			}
			t = Session2.getPrimaryStore().getVoidNode();
			if (flags.contains(t)) {
				return IconRegistry.getKindIcon(Priority.VERY_IMPORTANT);
			}
			return IconRegistry.getDefaultIcon();
		}
	}
	
	public String getIconKey() {
		if (flags.contains(STRING_NODE)) {
			if (flags.contains(NUMBER_NODE)) {
				return STRINGS[13];
			} else if (flags.contains(ARRAY_NODE)) {
				return STRINGS[20];
			} else if (flags.contains(BOOLEAN_NODE)) {
				return STRINGS[45];
			} else {
				return "";
			}
		} else if (flags.contains(NUMBER_NODE)) {
			return "";
		} else if (flags.contains(ARRAY_NODE)) {
			return "";
		} else if (flags.contains(BOOLEAN_NODE)) {
			return "";
		} else {
			return "";
		}
	}

	public void sortByName() {
		// The order from before the first sort is kept in sortedChildren, so restoreOrder can undo
		// any number of later sorts; sorting happens in place.
		if (!canModify()) {
			return;
		}
		if (sortedChildren == null) {
			sortedChildren = new ArrayList<>(children);
		}
		children.sort((n0, n1) -> n0.getNodeName().compareTo(n1.getNodeName()));
	}
	
	public void sortByKey() {
		// Same as sortByName, but ordered by key.
		if (!canModify()) {
			return;
		}
		if (sortedChildren == null) {
			sortedChildren = new ArrayList<>(children);
		}
		children.sort((n0, n1) -> n0.getKey().compareTo(n1.getKey()));
	}

	public void restoreOrder() {
		// Puts back the order saved before the first sort. If the number of children changed since
		// then, the saved order is discarded and the current order stays. A successful restore
		// keeps the saved list, so it can be used again.
		if (!canModify()) {
			return;
		}
		if (sortedChildren == null) {
			return;
		}
		if (sortedChildren.size() != children.size()) {
			// children changed since sorting.
			sortedChildren = null;
			return;
		}
		children.clear();
		children.addAll(sortedChildren);
	}

	public boolean isRootNode() {
		return isRoot;
	}

	public boolean canModify() {
		// Checks in order: the session must be enabled for this project, the target (if set) must
		// be editable, the container (if set) must allow edits, and the tag set must be valid.
		// Only the last failure shows a warning. The null checks let the constructors call setters
		// before these fields are assigned.
		if (!Session.isEnabledFor(project)) {
			return false;
		}
		if (target != null && !target.isEditable()) {
			return false;
		}
		if (container != null && !container.canEdit()) {
			return false;
		}
		if (linkSet != null && !linkSet.isValid()) {
			ErrorDialogs.warnUnlessSuppressed(project, this);
			return false;
		}
		return true;
	}

	public void setGroupTags(Set<Group> set) {
		this.groupTags = set;
	}

	public Set<Group> getGroupTags() {
		return groupTags;
	}

	public Set<SlotEntry> getSlots(Category3 df) {
		// When the category has no entries, the channel's default entry is added to the stored
		// set, so it stays there for later calls and for hasSlot.
		Set<SlotEntry> set = slotsFor(df);
		if (set.isEmpty()) {
			set.add(project.getChannel(df).getDefaultEntry());
		}
		return set;
	}
	
	private Set<SlotEntry> slotsFor(Category3 df) {
		// Creates and stores an empty set on first access, so even a read leaves an entry in
		// attributeMap.
		Set<SlotEntry> set = attributeMap.get(df);
		if (set == null) {
			set = new HashSet<>();
			attributeMap.put(df, set);
		}
		return set;
	}

	public boolean hasSlot(SlotEntry w) {
		// Reads without creating a set, unlike slotsFor.
		Set<SlotEntry> set = attributeMap.get(w.getKind());
		return set == null ? false : set.contains(w);
	}
	
	public void addBinding(SlotEntry w) {
		// Ignores null, duplicates, a refusal from canModify and non-editable entries; a real
		// addition invalidates the category's channel cache.
		if (w == null) {
			return;
		}
		Set<SlotEntry> set = slotsFor(w.getKind());
		if (set.contains(w)) {
			return;
		}
		if (!canModify()) {
			return;
		}
		if (!w.isEditable()) {
			return;
		}
		set.add(w);
		project.getChannelCache(w.getKind()).invalidate();
	}

	public void removeBinding(SlotEntry w) {
		// Mirror of addBinding: only an editable entry that is present is removed, and the cache
		// is then invalidated.
		if (w == null) {
			return;
		}
		Set<SlotEntry> set = slotsFor(w.getKind());
		if (!set.contains(w)) {
			return;
		}
		if (!canModify()) {
			return;
		}
		if (!w.isEditable()) {
			return;
		}
		set.remove(w);
		project.getChannelCache(w.getKind()).invalidate();
	}
	
	public void clearBindings(Category3 df) {
		// Removes each entry through removeBinding while iterating over a copy of the set, so
		// non-editable entries remain.
		Set<SlotEntry> set = slotsFor(df);
		if (set.isEmpty()) {
			return;
		}
		if (!canModify()) {
			return;
		}
		for (SlotEntry weer : new HashSet<>(set)) {
			removeBinding(weer);
		}
	}

	public void setManual(Account vx) {
		// Restricted accounts are never marked manual; setOff has no such check.
		if (vx.isRestricted()) {
			return;
		}
		visibilityMap.put(vx, Visibility.MANUAL);
	}
	
	public boolean isManual(Account vx) {
		// Checks in order: restricted accounts are never manual, all-manual mode makes every other
		// account manual, single mode makes none manual, and otherwise the stored value decides.
		if (vx.isRestricted()) {
			return false;
		}
		if (project.getModeController().isAllManual()) {
			return true;
		}
		if (project.getModeController().isSingleMode()) {
			return false;
		}
		return visibilityMap.get(vx) == Visibility.MANUAL;
	}

	public boolean hasManualVisibility() {
		// Reads the stored values only, so the all-manual mode that isManual honors does not count
		// here.
		if (project.getModeController().isSingleMode()) {
			return false;
		}
		for (Account vx : visibilityMap.keySet()) {
			if (visibilityMap.get(vx) == Visibility.MANUAL) {
				return true;
			}
		}
		return false;
	}
	
	public void setOff(Account vx) {
		visibilityMap.put(vx, Visibility.OFF);
	}

	public boolean isOff(Account vx) {
		// In single mode no account is off, whatever value is stored.
		if (project.getModeController().isSingleMode()) {
			return false;
		}
		return visibilityMap.get(vx) == Visibility.OFF;
	}
	
	protected EffectTable getNodeState() {
		return nodeState;
	}
	
	protected LevelSolver getTreeState() {
		return treeState;
	}

	public void resetDependencies() {
		// Invalidates each incoming edge, then clears this node's dependency map and those of the
		// nodes from getReachable, computing that set first if it is missing. The cached
		// requirement sets stay; clearDependencyMaps drops those.
		for (Edge node : getIncomingLinks().values()) {
			node.invalidate();
		}
		dependencyMap.clear();
		for (TreeNode3 reachable : getReachable()) {
			reachable.dependencyMap.clear();
		}
	}

	public Amount getAmountFor(NamedItem base) {
		project.getModeController();
		NamedItem width = LookupRegistry.find(STRINGS[58]);
		NamedItem height = LookupRegistry.find(STRINGS[61]);
		NamedItem left = LookupRegistry.find(STRINGS[16]);
		NamedItem top = LookupRegistry.find(STRINGS[63]);
		Amount h = getEffect(base).resolve();
		if (base == left) {
			if (width != null && height != null) {
				return h;
			}
			return h;
		}
		if (base == top) {
			if (width != null && height != null) {
				return h;
			}
			return h;
		}
		return h;
	}

	public AttributeStore getAttributes() {
		return attributes;
	}

	public ProfileStore getTargetScope() {
		return getTarget().resolveAssignment();
	}

	/**
	 * Creates a binding for the source column using the target column's binding values.
	 */
	void bindAlias(Column source, Column target) {
		// Nothing happens when the target column has no binding; an existing binding on source is
		// replaced.
		HookBinding binding = valueMap.get(target);
		if (binding != null) {
			HookBinding flag = new HookBinding(this, source, binding.getAlias(), 
					binding.getLevel(), binding.getWeight());
			valueMap.put(source, flag);
		}
	}

	public void clearDependencyMaps() {
		// Nulls the cached sets so the next getReachable, getRequiredBy or getRequiredByReverse
		// call computes them again; that recomputation also refills reachableSet.
		dependents = null;
		requiredBy = null;
		reverseDependents = null;
		requiredByReverse = null;
		dependencyMap.clear();
	}
	
	public boolean isSpecial() {
		// True when the node holds the primary store's runtime, null or void ability, the same
		// abilities that get the priority icon in getIcon.
		DependencyGraph hs = Session2.getPrimaryStore();
		if (flags.contains(hs.getRuntimeNode())) {
			return true;
		}
		if (flags.contains(hs.getNullNode())) {
			return true;
		}
		if (flags.contains(hs.getVoidNode())) {
			return true;
		}
		return false;
	}

	public Association getOwnLink() {
		return project.getOwnLink(this);
	}

	public Association getLinkTo() {
		return project.getLinkTo(this);
	}

	/** whether a value is bound to the node in some column */
	public boolean isBound() {
		return !valueMap.isEmpty();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		// Does not move nextId; load does that itself after calling this.
		this.id = id;
	}

	// decodes one chunk of the packed string table.
	private static String decode(String chunk, int key) {
		// XORs each character with key XOR a mask that cycles through seven fixed values by
		// position, so position 7 uses the same mask as position 0. The result is interned, so
		// equal names share one instance.
		char[] chars = chunk.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			int mask;
			switch (k % 7) {
				case 0:
					mask = 22;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 27;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 115;
					break;
			}
			chars[k] = (char) (chars[k] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	static {
		// Fills the string table from two packed sequences, each decoded with its own key. In each
		// sequence the first chunk has a fixed length, and the character after each chunk gives
		// the length of the next; pos steps over that character before each substring. The
		// abilities below read names from the table, so it must be filled first.
		String[] table = new String[75];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 11;
		int pos = -1;
		if (packedLength > 0) do {
			pos++;
			table[count++] = decode(packed.substring(pos, pos + chunkLength), 50);
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
			}
		} while (pos < packedLength);
		packed = "";
		packedLength = packed.length();
		chunkLength = 5;
		pos = -1;
		if (packedLength > 0) do {
			pos++;
			table[count++] = decode(packed.substring(pos, pos + chunkLength), 27);
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
			}
		} while (pos < packedLength);
		STRINGS = table;

		DependencyGraph s = Session2.getPrimaryStore();
		STRING_NODE = s.getStringNode();
		NUMBER_NODE = s.getNumberNode();
		ARRAY_NODE = s.getArrayNode();
		BOOLEAN_NODE = s.getBooleanNode();
		HIDDEN_FLAG = s.findOrCreate(STRINGS[52]);
		DISABLED_FLAG = s.findOrCreate(STRINGS[43]);
		LOCKED_FLAG = s.findOrCreate(STRINGS[8]);
		EXPANDED_FLAG = s.findOrCreate(STRINGS[48]);
	}
	
}
