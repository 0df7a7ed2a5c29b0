/*
 * Carries a template tag's state down a chain of contexts. A root is made with either a
 * TreePrinter or a ReportOutput plus template variables, and each child takes its parent's
 * session, printer, output, variables map and the single selections map. getSetting reads only
 * this tag's section and then the variables, while attribute, find, boundItem, flags and getWriter
 * climb the parent chain. Write methods send text to the printer and the output alike when both
 * are present. Named selections stored by one tag are visible to every context of the run.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state a template tag is written in: the tag's section, the session reported on, the
 * output (the picture-capable printer or the delimited writer), the template variables, the
 * selections made by earlier tags and the items bound by the enclosing loops.
 * Each tag gets a child context; a child reads what it lacks from its parents.
 */
public class ReportContext extends Context3 {

    private static final String NAME = null;
    private static final String SOURCE = null;
    private static final String SELECT = null;
    private static final String COLUMNS = null;
    private static final String LABELS = null;
    private static final String ROOT = null;
    private static final String FORMAT = null;
    private static final String TEMPLATE = null;
    private static final String GROUP_TEMPLATE = null;
    private static final String CELL_TEMPLATE = null;
    private static final String OTHER_TEMPLATE = null;
    private static final String SCALE = null;
    private static final String MODE = null;
    private static final String THRESHOLD = null;
    private static final String OPTIONS = null;
    private static final String KIND = null;
    private static final String KEY = null;
    private static final String DEFAULT = null;
    private static final String FALLBACK = null;
    private static final String RULES = null;

    private final ReportContext parent;
    private final IniSection section;
    private final Session session;
    /**
     * Copied into each child at construction, so setPrinter on a child does not change its
     * parent's printer.
     */
    private TreePrinter printer;
    private final ReportOutput output;
    /**
     * A given map is shared, not copied. A missing map becomes an empty one at the root, and
     * children share that one.
     */
    private final Map<String, String> variables;
    /** Named selections; one map for the whole run, shared by every context. */
    private final Map<String, List<?>> selections;
    /**
     * One bound item per context; bind replaces it, and the items of enclosing loops are reached
     * through the parent chain.
     */
    private String boundKey;
    private Object bound;
    /**
     * Inherited: a context without its own flags uses the nearest ancestor's, else an empty list.
     */
    private List<?> flags;
    /**
     * Created on demand by getWriter and kept in the context that created it.
     */
    private ListWriter3 writer;
    /**
     * Items this context was pointed at, one per runtime class, so visiting a second item of the
     * same class replaces the first. Children do not inherit these.
     */
    private final Map<Class<?>, Object> visited = new HashMap<>();

    public ReportContext(Session session, TreePrinter printer, Map<String, String> variables) {
        this(null, null, session, printer, null, variables);
    }

    public ReportContext(Session session, ReportOutput output, Map<String, String> variables) {
        this(null, null, session, null, output, variables);
    }

    public ReportContext(ReportContext parent) {
        // Keeps the parent's section, so the child reads the same attributes.
        this(parent, parent.section);
    }

    public ReportContext(ReportContext parent, IniSection section) {
        // The parent must be non-null; the child reuses its session, printer, output and
        // variables.
        this(parent, section, parent.session, parent.printer, parent.output, parent.variables);
    }

    private ReportContext(ReportContext parent, IniSection section, Session session, TreePrinter printer,
            ReportOutput output, Map<String, String> variables) {
        this.parent = parent;
        this.section = section;
        this.session = session;
        this.printer = printer;
        this.output = output;
        this.variables = variables == null ? new HashMap<String, String>() : variables;
        // Only the root makes the selections map; every descendant holds the same one.
        this.selections = parent == null ? new HashMap<String, List<?>>() : parent.selections;
    }

    // Guards: the values under which the callers' loops and branches do their work.

    static int readBaseFlag() { return 1; }
    static int readState() { return 0; }
    static int getParseFlag() { return 0; }
    static int getDispatchFlag() { return 1; }
    static int getLoopFlag() { return 1; }
    static int getLimitFlag() { return 1; }
    static int getStartFlag() { return 1; }
    static int getCounter() { return 1; }
    static int getStepFlag() { return 0; }
    static int getCheckFlag() { return 0; }
    static int getFlag() { return 0; }
    static int getFlagA() { return 1; }
    static int getFlagB() { return 0; }
    static int flagA() { return 1; }
    static int flagB() { return 0; }
    static int flagOne() { return 0; }
    static int flagTwo() { return 1; }

    // The section and its settings.

    public IniSection getSection() { return section; }
    public IniSection getConfig() { return section; }
    public IniSection getSettings() { return section; }

    /** A setting of this tag: its attribute, else a template variable of that name. */
    public String getSetting(String key) {
        // Only this context's section is checked, not its parents', before falling back to the
        // variables. When the tag lacks the attribute, a variable of that name is returned, else
        // null.
        if (key == null) return null;
        if (section != null && section.hasAttribute(key)) return section.getAttribute(key);
        return variables.get(key);
    }

    private String attribute(String key) {
        // Climbs to the enclosing tags' sections and never falls back to the variables, so format
        // and template attributes are inherited from outer tags.
        for (ReportContext c = this; c != null; c = c.parent) {
            if (c.section != null && c.section.hasAttribute(key)) return c.section.getAttribute(key);
        }
        return null;
    }

    public String getName() { return getSetting(NAME); }
    public String getRootKey() { return getSetting(ROOT); }
    public String getLabelKey() { return getSetting(LABELS); }
    public String getItemKey() { return getSetting(SOURCE); }
    public String getNodeKey() { return getSetting(SOURCE); }
    public String getAccountKey() { return getSetting(SOURCE); }
    public String getCurrentKey() { return getSetting(KEY); }
    public Category3 getCatalogSource() { return find(Category3.class); }
    public String getCategorySource() { return getSetting(SOURCE); }
    public String getFilterSource() { return getSetting(SELECT); }
    public String getDetailSource() { return getSetting(SOURCE); }
    public String getNodes() { return getSetting(SOURCE); }
    public String getColumnKeys() { return getSetting(COLUMNS); }
    public String getColumnRoot() { return getSetting(COLUMNS); }
    public String getNodeRoot() { return getSetting(ROOT); }
    public String getColumnSpecs() { return getSetting(COLUMNS); }
    public String getSelected() { return getSetting(SELECT); }
    public String getSelectedTypes() { return getSetting(SELECT); }
    public String getSelectedMethods() { return getSetting(SELECT); }
    public String getSelectedFields() { return getSetting(SELECT); }
    public String getCards() { return getSetting(SOURCE); }
    public String getRoles() { return getSetting(COLUMNS); }
    public String getFormatPattern() { return attribute(FORMAT); }
    public String getItemTemplate() { return attribute(TEMPLATE); }
    public String getGroupTemplate() { return attribute(GROUP_TEMPLATE); }
    public String getCellTemplate() { return attribute(CELL_TEMPLATE); }
    public String getOtherTemplate() { return attribute(OTHER_TEMPLATE); }
    public String getFallback() { return attribute(FALLBACK); }
    public String getDefaultName() { return attribute(DEFAULT); }
    public String getScale() { return getSetting(SCALE); }
    public Topic getMode() { return getTopic(getSetting(MODE)); }
    public Topic getCardKind() { return getTopic(getSetting(KIND)); }

    public float getThreshold() {
        String value = getSetting(THRESHOLD);
        try {
            // A missing or unparsable value gives 0. Surrounding spaces are trimmed, so " 0.5 "
            // gives 0.5.
            return value == null ? 0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The options of this tag, a comma-separated attribute. */
    public List<String> getOptions() {
        List<String> options = new ArrayList<>();
        String value = getSetting(OPTIONS);
        if (value == null) return options;
        // Parts are trimmed and lowercased, and empty ones dropped, so "A, ,b" gives [a, b]. A
        // missing setting gives an empty list.
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) options.add(part.trim().toLowerCase());
        }
        return options;
    }

    // The session.

    public Session getSession() { return session; }
    public Session getScope() { return session; }
    public List<Tag> getRules() {
        List<Tag> rules = selection(getSetting(RULES));
        // A fresh empty list stands in when no rules selection of that name exists.
        return rules != null ? rules : new ArrayList<Tag>();
    }
    public Document2 getOwner() { return session.getOwner(); }

    // The output.

    public TreePrinter getPrinter() { return printer; }
    public void setPrinter(TreePrinter printer) { this.printer = printer; }
    public ReportOutput getOutput() { return output; }
    public ListWriter3 getWriter() {
        // Reuses the nearest writer up the chain. Only when none exists is one created here, and
        // it is stored on this context, so ancestors and siblings do not see it.
        for (ReportContext c = this; c != null; c = c.parent) {
            if (c.writer != null) return c.writer;
        }
        writer = new ListWriter3(this);
        return writer;
    }

    public void writeText(String text) {
        if (text == null) return;
        // The printer gets the escaped form and the output the raw text. Both receive it when both
        // are set, and no line is ended.
        if (printer != null) printer.printEscaped(text);
        if (output != null) output.print(text);
    }

    public void write(String text) { writeText(text); }

    /** Writes a title with the items it covers, separated by commas. */
    public void writeText(String title, List<?> items) {
        StringBuilder text = new StringBuilder(title == null ? "" : title);
        for (int i = 0; i < items.size(); i++) {
            // The first item follows the title after a space, or starts the line when the title is
            // empty; later items get a comma and space. So title "T" with items a and b gives "T
            // a, b", and a null title is treated as empty.
            text.append(i == 0 ? (text.length() > 0 ? " " : "") : ", ").append(items.get(i));
        }
        writeLine(text.toString());
    }

    private void writeLine(String text) {
        if (text == null) return;
        if (printer != null) {
            // The printer gets the text as a value, and the output also ends the line, unlike
            // writeText.
            printer.printValue(text);
        }
        if (output != null) {
            output.print(text);
            output.endLine();
        }
    }

    public void appendText(String text) { writeText(text); }
    public void insertText(String text) { writeText(text); }
    public void replaceText(String text) { writeText(text); }
    public void prefixText(String text) { writeText(text); }
    public void suffixText(String text) { writeText(text); }
    public void labelText(String text) { writeLine(text); }
    public void quoteText(String text) { writeLine(text); }
    public void captionText(String text) { writeLine(text); }
    public void headerText(String text) { writeLine(text); }
    public void footerText(String text) { writeLine(text); }
    public void commentText(String text) {
        // Only a printer receives comments; with a delimited output alone they are dropped.
        if (printer != null && text != null) printer.printNote(text);
    }
    public void noteText(String text) {
        // With a printer the note goes only to it and the output receives nothing; without one the
        // note is written as a line. titleText below follows the same rule.
        if (printer != null && text != null) printer.printNote(text);
        else writeLine(text);
    }
    public void titleText(String text) {
        if (printer != null && text != null) printer.printTitle(text);
        else writeLine(text);
    }

    // Selections made by earlier tags, by name.

    private <T> void addSelection(String name, List<T> items) {
        if (name == null) return;
        // Stores a copy, so later changes to the caller's list are not seen. A null name stores
        // nothing, and an existing name is replaced for every context of the run.
        selections.put(name, new ArrayList<T>(items));
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> selection(String name) {
        if (name == null) return null;
        // The cast is not checked, so a caller asking for the wrong element type fails only when
        // it uses an element. A found selection is returned as the stored list itself.
        return (List<T>) selections.get(name);
    }

    public void addColumns(String name, List<Column> columns) { addSelection(name, columns); }
    public void addNodes(String name, List<? extends AuditDetail> nodes) { addSelection(name, nodes); }
    public void addPages(String name, List<Page> pages) { addSelection(name, pages); }
    public void addEntries(String name, List<TreeNode3> entries) { addSelection(name, entries); }
    public List<Column> getColumns(String name) { return selection(name); }
    public List<AuditDetail> getNodes(String name) { return selection(name); }
    public List<Page> getPages(String name) { return selection(name); }

    public void setSelection(String name, List<Item> items) { addSelection(name, items); }

    public List<AuditDetail> getRoots(String name) {
        List<AuditDetail> roots = selection(name);
        // Without a selection of that name, the session's source list is returned.
        return roots != null ? roots : session.getSourceList();
    }

    public List getAllowedValues() { List<?> l = selection(getSetting(SELECT)); return l; }
    public List getAllowedTypes() { List<?> l = selection(getSetting(KIND)); return l; }
    public List<?> getAllowedTags() { return flags(); }

    public AuditDetail getSelectedNode() { return find(AuditDetail.class); }
    public Column getSelectedColumn() { return find(Column.class); }

    // Items bound by the enclosing loops.

    public void bind(String key, Object item) {
        this.boundKey = key;
        this.bound = item;
    }

    public void bindEntry(String key, TreeNode3 entry) { bind(key, entry); }

    public void setFlags(List<?> flags) { this.flags = flags; }

    private List<?> flags() {
        for (ReportContext c = this; c != null; c = c.parent) {
            if (c.flags != null) return c.flags;
        }
        return Collections.emptyList();
    }

    /** Points this context at an item: a row, a column or the like of a table cell. */
    public void visit(Object item) {
        // Null is ignored.
        if (item != null) visited.put(item.getClass(), item);
    }

    public void visit(String key, ProfileNode profile) {
        visit(profile);
        if (key != null) bind(key, profile);
    }

    /** The item of the type this context was pointed at, else the nearest one an enclosing loop bound. */
    private <T> T find(Class<T> type) {
        // This context's visited items come first, in the map's unspecified order, so when several
        // match, which one is returned is not fixed. Then bound items are searched from this
        // context outwards.
        for (Object item : visited.values()) {
            if (type.isInstance(item)) return type.cast(item);
        }
        for (ReportContext c = this; c != null; c = c.parent) {
            if (type.isInstance(c.bound)) return type.cast(c.bound);
        }
        return null;
    }

    /** The item bound under the key, or the nearest bound item when no key is given. */
    private Object boundItem(String key) {
        for (ReportContext c = this; c != null; c = c.parent) {
            // Contexts whose bound item is null are passed over, even if their key matches.
            if (c.bound != null && (key == null || key.equals(c.boundKey))) return c.bound;
        }
        return null;
    }

    public TreeNode3 getNode() { return find(TreeNode3.class); }
    public ProfileNode getProfile() { return find(ProfileNode.class); }
    /** The source detail bound under the key, else the nearest one. */
    public AuditDetail getNode(String key) {
        Object item = boundItem(key);
        // Falls back to find when the item bound under the key is missing or is not an
        // AuditDetail.
        return item instanceof AuditDetail ? (AuditDetail) item : find(AuditDetail.class);
    }
    public Alias getAlias() { return find(Alias.class); }
    public NamedItem getColumn() { return find(NamedItem.class); }
    public Topic getTopic() { return find(Topic.class); }
    public Topic getTopic(String key) { Object o = boundItem(key); return o instanceof Topic ? (Topic) o : getTopic(); }
    public Topic findTopic(String key) { return getTopic(key); }

    // The items a loop tag runs over.

    /** The name under which a loop binds its items. */
    public String getSourceKey() { return getSetting(NAME); }

    /** The options that a loop hands to its items' contexts. */
    public List<String> getFilters() { return getOptions(); }

    public void setOptions(List<?> options) { setFlags(options); }

    /** The items of a loop: those of the selection the tag names, else the given ones; of the type asked. */
    public <T> List<T> itemsOf(Class<T> type, List<? extends T> defaults) {
        List<?> named = selection(getSetting(SOURCE));
        List<T> items = new ArrayList<>();
        // A named selection replaces the defaults entirely rather than adding to them. Elements of
        // other types are dropped, and the result is a new list.
        for (Object item : named != null ? named : defaults) {
            if (type.isInstance(item)) items.add(type.cast(item));
        }
        return items;
    }

    /** The item bound under the key, or the nearest bound item when no key is given. */
    public Object getBound(String key) { return boundItem(key); }

    public Map<String, String> getVariables() { return variables; }

    /** The writer of this tag's part of the report. */
    public ListWriter2 getReport() { return new ListWriter2(this); }

    // What a chart of this tag shows.

    public String getRoot() { return getSetting(ROOT); }

    /** The item that the enclosing loop bound. */
    public Item getCurrentNode() { return find(Item.class); }

    /** The items of the named selection (else the bound item's), each with its descendants. */
    public List<Item> collect(String name) {
        List<Item> roots = selection(name);
        if (roots == null) {
            roots = new ArrayList<>();
            // The fallback root is the Item found through find, which looks at visited items
            // before loop-bound ones.
            if (getCurrentNode() != null) roots.add(getCurrentNode());
        }
        List<Item> items = new ArrayList<>();
        for (Item root : roots) addWithChildren(root, items);
        return items;
    }

    private static void addWithChildren(Item item, List<Item> out) {
        // The contains check drops repeats, so an item reached twice is listed once and a loop
        // back to a collected item stops. The order is depth-first, parent before children: root A
        // with children B and C, and D under B, gives A, B, D, C.
        if (out.contains(item)) return;
        out.add(item);
        for (Item child : item.getChildren()) addWithChildren(child, out);
    }

    /** The items of the named selection. */
    public List<Item> collectSelected(String name) {
        List<Item> items = selection(name);
        // A present selection is returned as the stored list itself, so changes to it reach later
        // tags; otherwise the result is a fresh empty list.
        return items != null ? items : new ArrayList<Item>();
    }

    /** The axis of a chart: the item's children, or nothing where there is no item. */
    public List<Item> getAxis(Item node) {
        // A copy, so changing the returned axis does not change the item's children list.
        return node == null ? new ArrayList<Item>() : new ArrayList<Item>(node.getChildren());
    }

    /** The scale a tag gives as "lowest,highest", or null where it gives none. */
    public Bounds resolveScale(String scale) {
        if (scale == null) return null;
        String[] parts = scale.split(",");
        // Exactly two numeric parts are needed: "0, 10" gives bounds from 0 to 10. "5", "1,2,3" or
        // a part that is not a number gives null.
        if (parts.length != 2) return null;
        try {
            return Bounds.create(session, Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), true);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Lists that a tag names: the selection of that name, else the session's own list.

    private <T> List<T> named(String name, List<? extends T> defaults) {
        List<T> items = selection(name);
        // A found selection is returned as stored. The defaults are copied, so changing the result
        // leaves the session's list untouched.
        return items != null ? items : new ArrayList<T>(defaults);
    }

    public List<AuditDetail> collectTypes(String name) { return named(name, session.getAllSourcesList()); }
    public List<NamedItem> collectFields(String name) { return named(name, session.getSelectedList()); }
    public List<Alias> collectMethods(String name) { return named(name, getAliases()); }
    public List<Column> columnsOf(String name) { return named(name, new ArrayList<Column>()); }
    public List<Column> listColumns(String name) { return columnsOf(name); }
    public List<Column> getColumnsUnder(String name) { return columnsOf(name); }
    public List<Column> resolveColumns(String name) { return columnsOf(name); }
    public List<Account> findAccounts(String name) { return named(name, session.getSelectedAccounts()); }
    public List<NamedItem> findItems(String name) { return named(name, session.getSelectedList()); }
    public List<NamedItem> resolveFilters(String name) { return findItems(name); }
    public List<AuditDetail> findNodes(String name) { return named(name, session.getAllSourcesList()); }
    public List<AuditDetail> getNodesUnder(String name) { return findNodes(name); }
    public List<AuditDetail> listNodes(String name) { return findNodes(name); }
    public List<AuditDetail> resolveDetails(String name) { return findNodes(name); }
    public List<TreeNode3> resolveNodes(String name) { return named(name, new ArrayList<TreeNode3>()); }
    public List<Alias> resolveCategories(String name) { return named(name, getAliases()); }
    public List<AuditDetail> selectCards(String name) { return named(name, session.getSourceList()); }
    public List<Column> selectRoles(String name) { return named(name, session.getColumnSet().getColumns()); }
    public List<Alias> getAliases() { return session.getJournal().getAliases(); }
    public List<SlotEntry> getSlots() { return itemsOf(SlotEntry.class, new ArrayList<SlotEntry>()); }
    public List<Tag> getTags() { return java.util.Arrays.asList(Tag.values()); }
    public String getRootNode() { return getSetting(ROOT); }

    /** The folders of the list that the tag's selection holds; all of them where it names none. */
    public List<Folder> resolveFolders(List<Folder> folders) {
        List<?> chosen = selection(getSetting(SELECT));
        // With no selection named, the given list itself is returned, not a copy. Otherwise its
        // folders are kept, in order, where the selection contains them.
        if (chosen == null) return folders;
        List<Folder> kept = new ArrayList<>();
        for (Folder folder : folders) {
            if (chosen.contains(folder)) kept.add(folder);
        }
        return kept;
    }

    public Item findItem(String key) { return key == null ? null : Registry2.getRootCatalog().findItem(key); }
    /**
     * Without a name, the tree node from find is used; otherwise the name is parsed against the
     * session.
     */
    public TreeNode3 findNode(String name) { return name == null ? getNode() : AttributeParser.parseNode(session, name); }

    public Account getAccount(String name) {
        for (Account account : session.getSelectedAccounts()) {
            // The first selected account with an equal name wins. A null name matches none and
            // falls back to the account found through find.
            if (account.getName() != null && account.getName().equals(name)) return account;
        }
        return find(Account.class);
    }

    public Topic getBoard() { return getTopic(); }
    public AuditDetail getCurrentTree() { return find(AuditDetail.class); }
    public Object getSource(String key) { return getBound(key); }

    /** The range of columns compared, as the tag gives it. */
    public RangeSpec getOverride() { return new PathRecorder(this, section).getRangeSpec(); }

    public ReportSection getRootSection() { return ReportSection.of(this); }

    /** Writes the title of the tag's text (else of the account names), then the accounts, one a line. */
    public void emit(String title, List<Account> accounts) {
        ListWriter2 writer = new ListWriter2(this);
        // A null or empty title writes no heading, and each call writes through a new ListWriter2.
        if (title != null && !title.isEmpty()) writer.writeHeading(title);
        for (Account account : accounts) writer.writeLine(account.getName());
    }

    /** Writes a topic block: the topic as a heading, then each item by the template. */
    public void writeTopicBlock(Topic topic, String template, List<Node3> items) {
        ListWriter2 writer = new ListWriter2(this);
        if (topic != null) writer.writeHeading(topic.toString());
        // Items are written at level 1 under the heading, each as the text TextFormatter produces
        // from the template and the item.
        for (Node3 item : items) writer.writeItem(1, TextFormatter.format(template, item));
    }
}
