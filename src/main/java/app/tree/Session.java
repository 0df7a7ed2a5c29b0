/*
 * Builds every per-session store in the constructor, each handed this session, and only then has
 * the source load the document, with the importing flag set during the load and the dirty flag
 * cleared after it. The flags read-only, restricted, active and closed feed the static checks, and
 * onStart, onStop and onClose move through them. Entries are kept by name in insertion order,
 * while per-entry views and per-channel books, states and caches are made on first request and
 * kept until cleared. Many getters return the same store or live list under several names, so a
 * change made through one is seen through all.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The open document session: the source it was read from, the registries and
 * stores built from it, its caches, undo history and modules, and its lifecycle.
 */
public class Session {

	// ---- document and lifecycle state ----

	private final Document2 source;
	/**
	 * Fixed at construction; passed on to the source's load and read back by isCompact.
	 */
	private final boolean spawned;
	private boolean readOnly;
	private boolean restricted;
	private boolean dirty;
	private boolean initialized;
	private boolean importing;
	private boolean active;
	private boolean closed;
	private int callCount;
	/**
	 * Returned whenever no active profile is set, so getActiveProfileOrDefault never returns null.
	 */
	private final ProfileStore defaultProfile = new ProfileStore();
	private ProfileStore activeProfile;
	/**
	 * Captured by applyCurrentProfile and put back by restoreCurrentProfile; until the first
	 * capture, restoring does nothing.
	 */
	private ProfileStore savedProfile;
	private ItemList preferences = new ItemList();

	// ---- registries and stores ----

	private final ConfigWriter modeController;
	private final Model sourceRegistry;
	private final Cache taskQueue;
	private final MenuTree networkStatus;
	private final PageSet cleanupTask;
	/**
	 * Built with this session before the constructor body runs; it gives the planner and the
	 * evaluation and is reset by clearCaches.
	 */
	private final SessionHolder stateCache = new SessionHolder(this);
	private final NoticeManager noticeManager;
	private final AuditLogger auditLogger;
	private final LedgerManager viewHandler;
	private final ModifierRegistry refreshHandler;
	private final ModifierSetStore reporter;
	private final RuleStore rules;
	private final TagRegistry tagRegistry;
	private final EditorSet lifecycle;
	private final FilterSet filterSet;
	private final Dimensions journal;
	private final Registry helper;
	private final LevelRegistry levelRegistry;
	/**
	 * Same reference as source; both come from the constructor argument.
	 */
	private final Document2 loaderSource;
	private final EventBus constraints;
	private final ItemRegistry2 menuBuilder;
	private final CopyFlags bookmarks;
	private final AccessChecker accessChecker;
	private final Accrual displayManager;
	private final RecordSet dockManager;
	private final RecordStore recordStore;
	private final ExportQueue exportQueue;
	private final TargetList targets;
	private final EdgeIndex pending;
	private final PolicyManager policyManager;
	private final PrintManager printManager;
	private final TextStore textStore;
	private final ContentSchema schema;
	private final RecordIndex statusMonitor;

	// ---- entries, links and per-channel state ----

	private final Map<String, Topic> entries = new LinkedHashMap<>();
	/**
	 * Only links set on a node itself; getLinkTo walks up the parents through this map.
	 */
	private final Map<TreeNode3, Association> links = new HashMap<>();
	private final List<NodeAddedEvent> externalSources = new ArrayList<>();
	/**
	 * Two-level cache from entry, then target, to its view; emptied by updateColumns and
	 * clearCaches.
	 */
	private final Map<Topic, Map<AuditDetail, ReferenceView>> cells = new HashMap<>();
	/**
	 * This and the two maps below hold one value per kind, made on first request and never
	 * removed.
	 */
	private final Map<Category3, EntryBook> channels = new EnumMap<>(Category3.class);
	private final Map<Category3, TypedStore> channelStates = new EnumMap<>(Category3.class);
	private final Map<Category3, ChannelCache> channelCaches = new EnumMap<>(Category3.class);
	/**
	 * Holds only what is not marked: anything absent counts as marked, so an empty set marks
	 * everything.
	 */
	private final Set<Object> unmarked = new HashSet<>();
	/**
	 * The two selection lists are handed out as they are by several getters; clearSessionView
	 * empties both.
	 */
	private final List<NamedItem> selectedList = new ArrayList<>();
	private final List<Account> selectedAccounts = new ArrayList<>();
	private final List<Window> dialogs = new ArrayList<>();
	private final List<ProfileNode> profiles = new ArrayList<>();
	private final RuleSettings ruleSettings = new RuleSettings();
	private JButton refresher;

	/**
	 * Opens a session on the given source; a spawned session is a copy made
	 * from another session and is loaded without its modifiers.
	 */
	public Session(Document2 source, boolean spawned, GraphicsConfiguration gc) throws ConfigSecurityException {
		this.source = source;
		this.spawned = spawned;
		this.modeController = new ConfigWriter(this);
		this.taskQueue = new Cache(this);
		this.pending = new EdgeIndex(this);
		this.cleanupTask = new PageSet(this);
		this.networkStatus = new MenuTree(this);
		this.noticeManager = new NoticeManager(this);
		this.auditLogger = new AuditLogger(this);
		this.viewHandler = new LedgerManager(this);
		this.refreshHandler = new ModifierRegistry(this);
		this.reporter = new ModifierSetStore(this);
		this.rules = new RuleStore(this);
		this.tagRegistry = new TagRegistry();
		this.lifecycle = new EditorSet(this);
		this.filterSet = new FilterSet(this);
		this.journal = new Dimensions(this);
		this.helper = new Registry(this);
		this.levelRegistry = new LevelRegistry(this);
		this.loaderSource = source;
		this.constraints = new EventBus(this);
		this.menuBuilder = new ItemRegistry2(this);
		this.bookmarks = new CopyFlags();
		this.accessChecker = new AccessChecker();
		this.displayManager = new Accrual(this);
		this.dockManager = new RecordSet(this);
		this.recordStore = new RecordStore(this);
		this.exportQueue = new ExportQueue();
		this.targets = new TargetList(this);
		this.policyManager = new PolicyManager(this);
		this.printManager = new PrintManager();
		this.textStore = new TextStore();
		this.schema = new ContentSchema(this);
		this.statusMonitor = new RecordIndex(this);
		this.sourceRegistry = new Model(this);
		// Every store already exists here because load receives this session and may reach any of
		// them; a null source leaves an empty session.
		if (source != null) {
			importing = true;
			try {
				source.load(this, spawned, gc);
			} finally {
				// Cleared in finally so a failed load does not leave isImporting true, while the
				// exception still propagates out of the constructor.
				importing = false;
			}
		}
		// Whatever the load marked is forgotten, so a freshly opened session starts unmodified.
		dirty = false;
	}

	/** Is editing allowed in the given session? */
	public static boolean isEnabledFor(Session session) {
		// A null session is never enabled, and closing disables it whatever readOnly says.
		return session != null && !session.readOnly && !session.closed;
	}

	/** Can the given session's content be changed by the user? */
	public static boolean isEditable(Session session) {
		// Restricted is checked on top of isEnabledFor, so a restricted session can be enabled but
		// not editable.
		return isEnabledFor(session) && !session.restricted;
	}

	/** Is the given session open and started? */
	public static boolean isActive(Session session) {
		// After onClose, active is already false through onStop, and the closed check holds
		// regardless.
		return session != null && session.active && !session.closed;
	}

	public String getName2() {
		// A session without a source has an empty name; getLabel, getTitle and toString all return
		// this value.
		return source == null ? "" : source.getDisplayName();
	}

	public String getLabel() {
		return getName2();
	}

	private final List<String> messages = new ArrayList<String>();

	public String getTitle() {
		return getName2();
	}

	/** The name of the user the session runs for. */
	public String getUserName() {
		return Registry2.getUser();
	}

	@Override
	public String toString() {
		return getName2();
	}

	public Document2 getOwner() {
		return source;
	}

	public Document2 getLoaderSource() {
		return loaderSource;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void markDirty() {
		dirty = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/** Set while the document's configuration is being read into this session. */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public boolean isImporting() {
		// True both during the constructor's load and while setInitialized(true) is in force, so
		// callers see the two alike.
		return importing || initialized;
	}

	/** A spawned session is laid out compactly. */
	public boolean isCompact() {
		return spawned;
	}

	public void onStart() {
		active = true;
	}

	public void onStop() {
		active = false;
		// Stopping also drops the external sources, so a restart begins with none.
		stopSources();
	}

	public void onClose() {
		// Goes through onStop first, so closing also clears active and the external sources.
		onStop();
		closed = true;
	}

	/** Fails once the session is closed: what it showed is gone. */
	public void validate() {
		if (closed) throw new IllegalStateException();
	}

	/** Records the window the session is shown in among its windows. */
	public void attachToWindow() {
		Window window = WindowFinder.findWindow(this);
		// A window already listed is not added twice, and no window found adds nothing.
		if (window != null && !dialogs.contains(window)) {
			dialogs.add(window);
		}
	}

	public void showStatusReport(JFrame frame) {
		// The frame is only checked for null; the notices come from the notice manager.
		if (frame != null) {
			noticeManager.showPending();
		}
	}

	/**
	 * Asks whether to save a modified session before it is left; false when the
	 * user cancels.
	 */
	public boolean confirmSwitch(GraphicsConfiguration gc) {
		// An unmodified session needs no question.
		if (!dirty) {
			return true;
		}
		// The session name serves as both the message and the title.
		int answer = JOptionPane.showConfirmDialog(WindowFinder.findWindow(this), getName2(), getName2(),
				JOptionPane.YES_NO_CANCEL_OPTION);
		// Closing the dialog counts as a cancel and keeps the user in the session.
		if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
			return false;
		}
		if (answer == JOptionPane.YES_OPTION) {
			// With no source to save to, or a failed save, the user stays in the session and dirty
			// stays set.
			if (source == null || !source.save(this, gc)) {
				return false;
			}
			// Dirty is cleared only after a successful save; answering No lets the user leave with
			// dirty still set.
			dirty = false;
		}
		return true;
	}

	/** Counts a scoring call made on this session. */
	public void trackCall() {
		callCount++;
	}

	// ---- profiles and preferences ----

	public ProfileStore getActiveProfileOrDefault() {
		return activeProfile != null ? activeProfile : defaultProfile;
	}

	public void setActiveProfile(ProfileStore profile) {
		this.activeProfile = profile;
	}

	/** Keeps the current profile so it can be restored when the session is left. */
	public void applyCurrentProfile(GraphicsConfiguration gc) {
		// Pins the current choice, the default included, as active, so a later setActiveProfile
		// can be undone by restoreCurrentProfile.
		savedProfile = getActiveProfileOrDefault();
		activeProfile = savedProfile;
	}

	public void restoreCurrentProfile(GraphicsConfiguration gc) {
		if (savedProfile != null) {
			activeProfile = savedProfile;
		}
	}

	public ProfileStore getDefaultAssignment() {
		return getActiveProfileOrDefault();
	}

	public ItemList getPreferences() {
		return preferences;
	}

	public void setPreferences(ItemList preferences) {
		this.preferences = preferences;
	}

	// ---- mode ----

	public ConfigWriter getModeController() {
		return modeController;
	}

	public boolean isSingleMode() {
		return modeController.isSingleMode();
	}

	public boolean isDualMode() {
		// This and isSumMode both negate isSingleMode, so they always agree.
		return !modeController.isSingleMode();
	}

	public boolean isSumMode() {
		return !isSingleMode();
	}

	public boolean usesPercent() {
		return modeController.isProportional();
	}

	// ---- sources ----

	public Model getSourceRegistry() {
		return sourceRegistry;
	}

	public Model getModel() {
		return sourceRegistry;
	}

	public Model getRoot() {
		return sourceRegistry;
	}

	public GroupSet getSourceIndex() {
		return sourceRegistry.getGroupSet();
	}

	public List<AuditDetail> getSourceList() {
		return sourceRegistry.getNodes();
	}

	public List<AuditDetail> getAllDetails() {
		return sourceRegistry.getAllNodes();
	}

	/** the profiles (records of an assessment's run) that the document holds */
	public List<ProfileNode> getProfiles() {
		return profiles;
	}

	/** which tweaks, categories, options and entries the document turns off */
	RuleSettings getRuleSettings() {
		return ruleSettings;
	}

	public List<AuditDetail> getAuditDetails() {
		return sourceRegistry.getAllNodes();
	}

	public List<AuditDetail> getActiveDetails() {
		List<AuditDetail> active = new ArrayList<>();
		// Keeps only details the registry contains and that are bound, in the registry's order.
		for (AuditDetail detail : sourceRegistry.getAllNodes()) {
			if (isSourceActive(detail)) {
				active.add(detail);
			}
		}
		return active;
	}

	public AuditDetail getAuditDetail() {
		return sourceRegistry.getRoot();
	}

	public boolean includes(AuditDetail detail) {
		return sourceRegistry.containsNode(detail);
	}

	public boolean isSourceActive(AuditDetail detail) {
		return includes(detail) && detail.isBound();
	}

	/** The targets of this session's nodes, each once. */
	public List<AuditDetail> getAllSourcesList() {
		Set<AuditDetail> all = new LinkedHashSet<>();
		// Walks every node of the task queue; the LinkedHashSet drops repeated targets and keeps
		// the order first met, so nodes with targets A, B, A give A, B, and nodes without a target
		// add nothing.
		for (TreeNode3 node : taskQueue.getAllItems()) {
			if (node.getTarget() != null) {
				all.add(node.getTarget());
			}
		}
		return new ArrayList<>(all);
	}

	public AuditDetail findSource(String name) {
		// Builds the whole list on each call and returns the first name match, or null when none
		// matches.
		for (AuditDetail node : getAllSourcesList()) {
			if (node.getName().equals(name)) {
				return node;
			}
		}
		return null;
	}

	public void addExternal(NodeAddedEvent event) {
		externalSources.add(event);
	}

	public List<NodeAddedEvent> getExternalSources() {
		return externalSources;
	}

	public void stopSources() {
		externalSources.clear();
	}

	// ---- entries ----

	public void registerEntry(Topic topic) {
		// A topic with an already registered name replaces the old one.
		entries.put(topic.getName(), topic);
	}

	public Topic lookupEntry(String name) {
		if (name == null) {
			return null;
		}
		Topic topic = entries.get(name);
		// Names not registered here fall back to Topic.find, whose result is not registered.
		return topic != null ? topic : Topic.find(name);
	}

	/** Finds an entry by name; no name gives the first (root) entry. */
	public Topic findTopic(String name) {
		if (name == null) {
			// With nothing registered, a null name gives null.
			return entries.isEmpty() ? null : entries.values().iterator().next();
		}
		return lookupEntry(name);
	}

	/** Finds the entry of that name, creating and registering it when absent. */
	public Topic getTopic(String name) {
		Topic topic = lookupEntry(name);
		// A null name returns null without creating anything, and a topic found through Topic.find
		// is returned unregistered.
		if (topic == null && name != null) {
			topic = new Topic(this, name);
			registerEntry(topic);
		}
		return topic;
	}

	/** The registered entry of the topic's name, registering the topic when there is none; null for no topic. */
	public Topic internEntry(Topic topic) {
		if (topic == null) {
			return null;
		}
		// An already registered topic of the same name wins, so callers get one shared instance
		// per name.
		Topic known = entries.get(topic.getName());
		if (known != null) {
			return known;
		}
		registerEntry(topic);
		return topic;
	}

	public List<Topic> getCatalog() {
		// A copy, so callers cannot change the registry through it.
		return new ArrayList<>(entries.values());
	}

	public List<Topic> getVisibleEntries() {
		List<Topic> visible = new ArrayList<>();
		for (Topic topic : entries.values()) {
			if (filterSet.isEnabledFor(topic)) {
				visible.add(topic);
			}
		}
		return visible;
	}

	/** The view of an entry's tree for one target, made once and kept until the caches are cleared. */
	public ReferenceView getEntry(Topic root, AuditDetail target) {
		// Both levels are made on demand, and BaseShrinker builds the view only on the first
		// request for a pair, so later calls return the same object until the cache is cleared.
		return cells.computeIfAbsent(root, r -> new HashMap<>()).computeIfAbsent(target,
				t -> new ReferenceView(BaseShrinker.create(target, root)));
	}

	public ReferenceView getEntry(AuditDetail target, Topic root) {
		return getEntry(root, target);
	}

	// ---- tasks and links ----

	public Cache getTaskQueue() {
		return taskQueue;
	}

	public Cache getLinkStore() {
		return taskQueue;
	}

	public Cache getContainer() {
		return taskQueue;
	}

	public EdgeIndex getPending() {
		return pending;
	}

	public boolean contains(TreeNode3 node) {
		// Scans the whole item list on each call.
		return taskQueue.getAllItems().contains(node);
	}

	public boolean hasTask(TreeNode3 node) {
		return contains(node);
	}

	public CopyFlags getBookmarks() {
		return bookmarks;
	}

	/** The slot the node was linked to itself. */
	public Association getOwnLink(TreeNode3 node) {
		return links.get(node);
	}

	/** The slot the node is linked to, its own or else the nearest of its parents'. */
	public Association getLinkTo(TreeNode3 node) {
		// A node's own link hides any parent's; if only the grandparent has a link, the node gets
		// the grandparent's slot, and with no link up the chain the result is null.
		for (TreeNode3 n = node; n != null; n = n.getParent()) {
			Association link = links.get(n);
			if (link != null) {
				return link;
			}
		}
		return null;
	}

	/** The slot with that label, as a node's link is written. */
	public Association findExternal(String label) {
		if (label == null) {
			return null;
		}
		for (Association slot : Association.getAll()) {
			// Both label forms of each known slot are tried, and the first slot matching either
			// wins.
			if (label.equals(slot.getLabel(true)) || label.equals(slot.getLabel(false))) {
				return slot;
			}
		}
		return null;
	}

	public void setExternal(TreeNode3 node, Association link) {
		// A null link removes the node's own link, so getLinkTo falls back to the parents; either
		// way the session becomes dirty.
		if (link == null) {
			links.remove(node);
		} else {
			links.put(node, link);
		}
		markDirty();
	}

	public boolean isMarked(SymbolNode node) {
		return !unmarked.contains(node);
	}

	public boolean isMarked(NamedItem item) {
		return !unmarked.contains(item);
	}

	public boolean isMarkedInTree(Account account) {
		return !unmarked.contains(account);
	}

	/** The bit indexes of the selected accounts. */
	public BitSet getMarkBits() {
		BitSet bits = new BitSet();
		for (Account account : selectedAccounts) {
			// Two accounts with the same bit index set a single bit.
			bits.set(account.getBitIndex());
		}
		return bits;
	}

	/** The indexes of the selected items. */
	public BitSet getSelectionBits() {
		BitSet bits = new BitSet();
		for (NamedItem item : selectedList) {
			bits.set(item.getIndex());
		}
		return bits;
	}

	// ---- selections ----

	public List<NamedItem> getSelectedList() {
		return selectedList;
	}

	public List<Account> getSelectedAccounts() {
		return selectedAccounts;
	}

	public List<Account> getSelectedAccountList() {
		return selectedAccounts;
	}

	public List<NamedItem> getSelection() {
		return selectedList;
	}

	public List<Account> getSelectedVxList() {
		return selectedAccounts;
	}

	public TargetList getItemSet() {
		return targets;
	}

	public TargetList getNodeIndex() {
		return targets;
	}

	// ---- channels ----

	public EntryBook getChannel(Category3 kind) {
		return channels.computeIfAbsent(kind, k -> new EntryBook(k, this));
	}

	public TypedStore getChannelState(Category3 kind) {
		return channelStates.computeIfAbsent(kind, k -> new TypedStore(this, k));
	}

	public ChannelCache getChannelCache(Category3 kind) {
		return channelCaches.computeIfAbsent(kind, k -> new ChannelCache());
	}

	public boolean hasChannelData(Category3 kind) {
		// Does not create a book, so a kind never requested reports no data.
		EntryBook book = channels.get(kind);
		return book != null && !book.getEntriesOrDefault().isEmpty();
	}

	// ---- registries and stores ----

	public MenuTree getNetworkStatus() {
		return networkStatus;
	}

	public PageSet getCleanupTask() {
		return cleanupTask;
	}

	public PageSet getConfig() {
		return cleanupTask;
	}

	public PageSet getFilterBar() {
		return cleanupTask;
	}

	/** The planner over the loaded session, built when first asked for. */
	public Planner getStateCache() {
		return stateCache.getCore();
	}

	public Planner getPlanner() {
		return getStateCache();
	}

	public NoticeManager getNoticeManager() {
		return noticeManager;
	}

	public AuditLogger getRenameLog() {
		return auditLogger;
	}

	public LedgerManager getViewHandler() {
		return viewHandler;
	}

	public ModifierRegistry getRefreshHandler() {
		return refreshHandler;
	}

	public ModifierSetStore getReporter() {
		return reporter;
	}

	public ModifierSetStore getModifierStore() {
		return reporter;
	}

	public RecordIndex getStatusMonitor() {
		return statusMonitor;
	}

	/** The windows opened on this session. */
	public List<Window> getDialogs() {
		return dialogs;
	}

	/** The rule set of a target node, for scoring within the given entry. */
	public RuleSet buildRules(AuditDetail node, Topic entry) {
		return new RuleSet(node);
	}

	public RuleStore getRules() {
		return rules;
	}

	public TagRegistry getTagRegistry() {
		return tagRegistry;
	}

	public TagRegistry getConfigStore() {
		return tagRegistry;
	}

	public Model getNameRegistry() {
		return sourceRegistry;
	}

	public ConfigWriter getSettings() {
		return modeController;
	}

	public ConfigWriter getProperties() {
		return modeController;
	}

	public MenuTree getRawActiveAttributes() {
		return networkStatus;
	}

	public MenuTree getColumnRegistry() {
		return networkStatus;
	}

	public MenuTree getColumnModel() {
		return networkStatus;
	}

	public MenuTree getColumnSet() {
		return networkStatus;
	}

	public AccessChecker getAccessChecker() {
		return accessChecker;
	}

	public AccessChecker getAccessConfig() {
		return accessChecker;
	}

	public AccessChecker getPermissions() {
		return accessChecker;
	}

	public PolicyManager getPolicyManager() {
		return policyManager;
	}

	public PrintManager getPrintManager() {
		return printManager;
	}

	public TextStore getTextStore() {
		return textStore;
	}

	public ExportQueue getExportQueue() {
		return exportQueue;
	}

	public RecordSet getDockManager() {
		return dockManager;
	}

	public RecordStore getRecordStore() {
		return recordStore;
	}

	public Accrual getDisplayManager() {
		return displayManager;
	}

	public ContentSchema getSchema() {
		return schema;
	}

	public EditorSet getLifecycle() {
		return lifecycle;
	}

	public EditorSet getEditors() {
		return lifecycle;
	}

	public EditorSet getCommentEditor() {
		return lifecycle;
	}

	public EventBus getModules() {
		return constraints;
	}

	public FilterSet getFilterSet() {
		return filterSet;
	}

	public Planner getDataCache() {
		return getStateCache();
	}

	public Dimensions getJournal() {
		return journal;
	}

	/** The cell of an item in a column, as the policy of the model's root detail gives it. */
	public Cell3 cellFor(Item item, Column column) {
		// A new policy engine is built on every call.
		return new PolicyEngine(getModel().getRoot(), Session2.getRootCatalog()).evaluateFor(item, column);
	}

	/** The messages of the latest template conversion; each conversion starts them anew. */
	public List<String> getMessages() {
		return messages;
	}

	public Registry getHelper() {
		return helper;
	}

	public LevelRegistry getLevelRegistry() {
		return levelRegistry;
	}

	public EventBus getConstraints() {
		return constraints;
	}

	public EventBus getBus() {
		return constraints;
	}

	public EventBus getEventBus() {
		return constraints;
	}

	public RuleStore getNotifier() {
		return rules;
	}

	public RuleStore getRuleProvider() {
		return rules;
	}

	/** The session's item entries and the candidates they provide. */
	public ItemRegistry2 getMenuBuilder() {
		return menuBuilder;
	}

	/** The evaluation over this session's state, made along with its planner. */
	public Evaluator openStateSession() {
		return stateCache.getPanel();
	}

	/** The neutral amount that sums over this session start from. */
	public Amount getCallbacks() {
		return Amount.EMPTY;
	}

	// ---- caches and refresh ----

	/** A toolbar button that recomputes the session. */
	public JButton getRefresher() {
		// Made once; a click runs refreshAll, so the caches are dropped before the view is
		// redrawn.
		if (refresher == null) {
			refresher = new JButton();
			refresher.addActionListener(e -> refreshAll());
		}
		return refresher;
	}

	public void refreshAll() {
		// Clearing comes first so the redraw cannot show stale views.
		clearCaches();
		refreshView();
	}

	public void refreshView() {
		cleanupTask.refreshAll();
	}

	public void updateColumns() {
		// Drops only the per-entry views; the other caches stay.
		cells.clear();
	}

	public void clearCaches() {
		cells.clear();
		pending.reset();
		stateCache.reset();
		taskQueue.reset();
		// Nodes are gathered from the task queue's groups after its reset, then each has its
		// dependency maps cleared.
		List<TreeNode3> nodes = new ArrayList<>();
		for (Folder folder : taskQueue.getGroups()) {
			folder.collectNodes(nodes);
		}
		for (TreeNode3 node : nodes) {
			node.clearDependencyMaps();
		}
	}

	public void resetCaches() {
		clearCaches();
		// Adds the modifier registry's reset to clearCaches.
		refreshHandler.reset();
	}

	public void clearState() {
		resetCaches();
		// Drops the marks as well, so every item counts as marked again.
		unmarked.clear();
	}

	public void clearSessionView() {
		// Leaves the caches alone; only marks and selections are cleared.
		unmarked.clear();
		selectedList.clear();
		selectedAccounts.clear();
	}

	public void fireChanged() {
		// Marks dirty before redrawing, but clears no caches, so cached views stay.
		markDirty();
		refreshView();
	}
}
