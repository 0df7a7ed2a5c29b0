package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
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
	private final boolean spawned;
	private boolean readOnly;
	private boolean restricted;
	private boolean dirty;
	private boolean initialized;
	private boolean importing;
	private boolean active;
	private boolean closed;
	private boolean compact;
	private int callCount;
	private ProfileStore activeProfile;
	private ProfileStore savedProfile;
	private UndoHistory preferences;

	// ---- registries and stores ----

	private final ConfigWriter modeController;
	private final Model sourceRegistry;
	private final GroupRegistry taskQueue;
	private final MenuTree networkStatus;
	private final PageSet cleanupTask;
	private final Planner stateCache;
	private final NoticeManager noticeManager;
	private final AuditLogger auditLogger;
	private final LedgerManager viewHandler;
	private final ModifierRegistry refreshHandler;
	private final ModifierSetStore reporter;
	private final RuleStore rules;
	private final TagRegistry tagRegistry;
	private final EditorSet lifecycle;
	private final TypeBank modules;
	private final FilterSet filterSet;
	private final DataCache dataCache;
	private final Dimensions journal;
	private final Registry helper;
	private final LevelRegistry levelRegistry;
	private final FileLoader loaderSource;
	private final EventBus constraints;
	private final Provider notifier;
	private final MenuBuilder menuBuilder;
	private final CopyFlags bookmarks;

	// ---- entries, links and per-channel state ----

	private final Map<String, Topic> entries = new LinkedHashMap<>();
	private final Map<String, Association> externals = new HashMap<>();
	private final Map<TreeNode3, Association> ownLinks = new HashMap<>();
	private final Map<TreeNode3, Association> linksTo = new HashMap<>();
	private final List<NodeAddedEvent> externalSources = new ArrayList<>();
	private final Map<Group, Map<AuditDetail, TabContext>> tabs = new HashMap<>();
	private final Map<Category3, EntryBook> channels = new EnumMap<>(Category3.class);
	private final Map<Category3, TypedStore> channelStates = new EnumMap<>(Category3.class);
	private final Set<SymbolNode> marked = new LinkedHashSet<>();
	private final List<NamedItem> selectedList = new ArrayList<>();
	private final List<Account> selectedAccounts = new ArrayList<>();
	private JButton refresher;

	/**
	 * Opens a session on the given source; a spawned session is a copy made
	 * from another session and is loaded without its modifiers.
	 */
	public Session(Document2 source, boolean spawned, GraphicsConfiguration gc) throws ConfigSecurityException {
		this.source = source;
		this.spawned = spawned;
		this.modeController = new ConfigWriter(this);
		this.sourceRegistry = new Model(this);
		this.taskQueue = new GroupRegistry(this);
		this.networkStatus = new MenuTree(this);
		this.cleanupTask = new PageSet(this);
		this.stateCache = new Planner(this);
		this.noticeManager = new NoticeManager(this);
		this.auditLogger = new AuditLogger(this);
		this.viewHandler = new LedgerManager(this);
		this.refreshHandler = new ModifierRegistry(this);
		this.reporter = new ModifierSetStore(this);
		this.rules = new RuleStore(this);
		this.tagRegistry = new TagRegistry();
		this.lifecycle = new EditorSet(this);
		this.modules = new TypeBank(this);
		this.filterSet = new FilterSet(this);
		this.dataCache = new DataCache(this);
		this.journal = new Dimensions(this);
		this.helper = new Registry(this);
		this.levelRegistry = new LevelRegistry(this);
		this.loaderSource = new FileLoader(source);
		this.constraints = new EventBus();
		this.notifier = new Provider(this);
		this.menuBuilder = new MenuBuilder(this);
		this.bookmarks = new CopyFlags();
		if (source != null) {
			importing = true;
			try {
				source.load(this, spawned, gc);
			} finally {
				importing = false;
			}
		}
		dirty = false;
	}

	/** Is editing allowed in the given session? */
	public static boolean isEnabledFor(Session session) {
		return session != null && !session.readOnly && !session.closed;
	}

	/** Can the given session's content be changed by the user? */
	public static boolean isEditable(Session session) {
		return isEnabledFor(session) && !session.restricted;
	}

	/** Is the given session open and started? */
	public static boolean isActive(Session session) {
		return session != null && session.active && !session.closed;
	}

	public String getName2() {
		return source == null ? "" : source.getDisplayName();
	}

	public String getLabel() {
		return getName2();
	}

	@Override
	public String toString() {
		return getName2();
	}

	public Document2 getOwner() {
		return source;
	}

	public FileLoader getLoaderSource() {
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
		return importing || initialized;
	}

	public boolean isCompact() {
		return compact || spawned;
	}

	public void onStart() {
		active = true;
	}

	public void onStop() {
		active = false;
		stopSources();
	}

	public void onClose() {
		onStop();
		closed = true;
	}

	/** Shows this session's notices in its window. */
	public void attachToWindow() {
		noticeManager.showPending();
	}

	public void showStatusReport(JFrame frame) {
		if (frame != null) {
			noticeManager.showPending();
		}
	}

	/**
	 * Asks whether to save a modified session before it is left; false when the
	 * user cancels.
	 */
	public boolean confirmSwitch(GraphicsConfiguration gc) {
		if (!dirty) {
			return true;
		}
		int answer = JOptionPane.showConfirmDialog(WindowFinder.findWindow(this), getName2(), getName2(),
				JOptionPane.YES_NO_CANCEL_OPTION);
		if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
			return false;
		}
		if (answer == JOptionPane.YES_OPTION) {
			if (source == null || !source.save(this, gc)) {
				return false;
			}
			dirty = false;
		}
		return true;
	}

	public void trackCall() {
		callCount++;
	}

	// ---- profiles and preferences ----

	public ProfileStore getActiveProfileOrDefault() {
		return activeProfile != null ? activeProfile : new ProfileStore();
	}

	public void setActiveProfile(ProfileStore profile) {
		this.activeProfile = profile;
	}

	/** Keeps the current profile so it can be restored when the session is left. */
	public void applyCurrentProfile(GraphicsConfiguration gc) {
		savedProfile = getActiveProfileOrDefault();
		activeProfile = savedProfile;
	}

	public void restoreCurrentProfile(GraphicsConfiguration gc) {
		if (savedProfile != null) {
			activeProfile = savedProfile;
		}
	}

	public UndoHistory getPreferences() {
		return preferences;
	}

	public void setPreferences(UndoHistory preferences) {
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
		return !modeController.isSingleMode();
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

	public GroupSet getSourceIndex() {
		return sourceRegistry.getGroupSet();
	}

	public List<AuditDetail> getSourceList() {
		return sourceRegistry.getNodes();
	}

	public List<AuditDetail> getAllDetails() {
		return sourceRegistry.getAllNodes();
	}

	public List<AuditDetail> getAuditDetails() {
		return sourceRegistry.getAllNodes();
	}

	public List<AuditDetail> getActiveDetails() {
		List<AuditDetail> active = new ArrayList<>();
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
	public List<TreeNode4> getAllSourcesList() {
		Set<TreeNode4> all = new LinkedHashSet<>();
		for (TreeNode3 node : taskQueue.getAllItems()) {
			if (node.getTarget() != null) {
				all.add(node.getTarget());
			}
		}
		return new ArrayList<>(all);
	}

	public TreeNode4 findSource(String name) {
		for (TreeNode4 node : getAllSourcesList()) {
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
		entries.put(topic.getName(), topic);
	}

	public Topic lookupEntry(String name) {
		if (name == null) {
			return null;
		}
		Topic topic = entries.get(name);
		return topic != null ? topic : Topic.find(name);
	}

	public Topic findTopic(String name) {
		return lookupEntry(name);
	}

	/** Finds the entry of that name, creating and registering it when absent. */
	public Topic getTopic(String name) {
		Topic topic = lookupEntry(name);
		if (topic == null && name != null) {
			topic = new Topic(this, name);
			registerEntry(topic);
		}
		return topic;
	}

	public Topic internEntry(Group group) {
		return getTopic(group.getName());
	}

	public List<Topic> getCatalog() {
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

	public TabContext getEntry(Group board, AuditDetail card) {
		return tabs.computeIfAbsent(board, b -> new HashMap<>()).computeIfAbsent(card, c -> new TabContext(board, card));
	}

	// ---- tasks and links ----

	public GroupRegistry getTaskQueue() {
		return taskQueue;
	}

	public boolean contains(TreeNode3 node) {
		return taskQueue.getAllItems().contains(node);
	}

	public boolean hasTask(TreeNode3 node) {
		return contains(node);
	}

	public CopyFlags getBookmarks() {
		return bookmarks;
	}

	public Association getOwnLink(TreeNode3 node) {
		return ownLinks.get(node);
	}

	public Association getLinkTo(TreeNode3 node) {
		return linksTo.get(node);
	}

	public Association findExternal(String name) {
		return name == null ? null : externals.get(name);
	}

	public void setExternal(TreeNode3 node, Association link) {
		if (link == null) {
			linksTo.remove(node);
		} else {
			linksTo.put(node, link);
		}
		markDirty();
	}

	public boolean isMarked(SymbolNode node) {
		return marked.contains(node);
	}

	public boolean isMarkedInTree(Account account) {
		return selectedAccounts.isEmpty() || selectedAccounts.contains(account);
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

	// ---- channels ----

	public EntryBook getChannel(Category3 kind) {
		return channels.computeIfAbsent(kind, k -> new EntryBook(k, this));
	}

	public TypedStore getChannelState(Category3 kind) {
		return channelStates.computeIfAbsent(kind, k -> new TypedStore(this, k));
	}

	public boolean hasChannelData(Category3 kind) {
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

	public Planner getStateCache() {
		return stateCache;
	}

	public Planner getPlanner() {
		return stateCache;
	}

	public NoticeManager getNoticeManager() {
		return noticeManager;
	}

	public AuditLogger getAuditLog() {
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

	public RuleStore getRules() {
		return rules;
	}

	public TagRegistry getTagRegistry() {
		return tagRegistry;
	}

	public EditorSet getLifecycle() {
		return lifecycle;
	}

	public EditorSet getEditors() {
		return lifecycle;
	}

	public TypeBank getModules() {
		return modules;
	}

	public FilterSet getFilterSet() {
		return filterSet;
	}

	public DataCache getDataCache() {
		return dataCache;
	}

	public Dimensions getJournal() {
		return journal;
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

	public Provider getNotifier() {
		return notifier;
	}

	public Provider getRuleProvider() {
		return notifier;
	}

	public MenuBuilder getMenuBuilder() {
		return menuBuilder;
	}

	/** Opens a fresh evaluation over this session's state. */
	public Evaluator openStateSession() {
		return new Evaluator(this);
	}

	// ---- caches and refresh ----

	/** A toolbar button that recomputes the session. */
	public JButton getRefresher() {
		if (refresher == null) {
			refresher = new JButton();
			refresher.addActionListener(e -> refreshAll());
		}
		return refresher;
	}

	public void refreshAll() {
		clearCaches();
		viewHandler.recomputeAll();
		refreshView();
	}

	public void refreshView() {
		cleanupTask.refreshAll();
	}

	public void updateColumns() {
		tabs.clear();
	}

	public void clearCaches() {
		tabs.clear();
		stateCache.reset();
	}

	public void resetCaches() {
		clearCaches();
		refreshHandler.reset();
	}

	public void clearState() {
		resetCaches();
		dirty = false;
	}

	public void clearSessionView() {
		marked.clear();
		selectedList.clear();
		selectedAccounts.clear();
	}

	public void fireChanged() {
		markDirty();
		refreshView();
	}
}
