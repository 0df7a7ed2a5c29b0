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

    private static final String NAME = "name";
    private static final String SOURCE = "source";
    private static final String SELECT = "select";
    private static final String COLUMNS = "columns";
    private static final String LABELS = "labels";
    private static final String ROOT = "root";
    private static final String FORMAT = "format";
    private static final String TEMPLATE = "template";
    private static final String GROUP_TEMPLATE = "group";
    private static final String CELL_TEMPLATE = "cell";
    private static final String OTHER_TEMPLATE = "other";
    private static final String SCALE = "scale";
    private static final String MODE = "mode";
    private static final String THRESHOLD = "threshold";
    private static final String OPTIONS = "options";
    private static final String KIND = "kind";
    private static final String KEY = "key";
    private static final String DEFAULT = "default";
    private static final String FALLBACK = "fallback";
    private static final String RULES = "rules";

    private final ReportContext parent;
    private final IniSection section;
    private final Session session;
    private TreePrinter printer;
    private final ReportOutput output;
    private final Map<String, String> variables;
    /** Named selections; one map for the whole run, shared by every context. */
    private final Map<String, List<?>> selections;
    private String boundKey;
    private Object bound;
    private List<?> flags;
    private ListWriter3 writer;

    public ReportContext(Session session, TreePrinter printer, Map<String, String> variables) {
        this(null, null, session, printer, null, variables);
    }

    public ReportContext(Session session, ReportOutput output, Map<String, String> variables) {
        this(null, null, session, null, output, variables);
    }

    public ReportContext(ReportContext parent) {
        this(parent, parent.section);
    }

    public ReportContext(ReportContext parent, IniSection section) {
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
    static int getFlag() { return 1; }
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
        if (key == null) return null;
        if (section != null && section.hasAttribute(key)) return section.getAttribute(key);
        return variables.get(key);
    }

    private String attribute(String key) {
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
    public String getCatalogSource() { return getSetting(SOURCE); }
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
    public String getMode() { return getSetting(MODE); }
    public String getCardKind() { return getSetting(KIND); }

    public float getThreshold() {
        String value = getSetting(THRESHOLD);
        try {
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
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) options.add(part.trim().toLowerCase());
        }
        return options;
    }

    // The session.

    public Session getSession() { return session; }
    public Session getScope() { return session; }
    public ItemList getPreferences() { return session.getPreferences(); }
    public List<Element> getRules() {
        List<Element> rules = selection(getSetting(RULES));
        return rules != null ? rules : new ArrayList<Element>();
    }
    public Document2 getOwner() { return session.getOwner(); }

    // The output.

    public TreePrinter getPrinter() { return printer; }
    public void setPrinter(TreePrinter printer) { this.printer = printer; }
    public ReportOutput getOutput() { return output; }
    public ListWriter3 getWriter() {
        for (ReportContext c = this; c != null; c = c.parent) {
            if (c.writer != null) return c.writer;
        }
        writer = new ListWriter3(this);
        return writer;
    }

    public void writeText(String text) {
        if (text == null) return;
        if (printer != null) printer.printEscaped(text);
        if (output != null) output.print(text);
    }

    public void write(String text) { writeText(text); }

    private void writeLine(String text) {
        if (text == null) return;
        if (printer != null) {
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
        if (printer != null && text != null) printer.printNote(text);
    }
    public void noteText(String text) {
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
        selections.put(name, new ArrayList<T>(items));
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> selection(String name) {
        if (name == null) return null;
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

    /** The nearest item of the type that an enclosing loop bound. */
    private <T> T find(Class<T> type) {
        for (ReportContext c = this; c != null; c = c.parent) {
            if (type.isInstance(c.bound)) return type.cast(c.bound);
        }
        return null;
    }

    /** The item bound under the key, or the nearest bound item when no key is given. */
    private Object boundItem(String key) {
        for (ReportContext c = this; c != null; c = c.parent) {
            if (c.bound != null && (key == null || key.equals(c.boundKey))) return c.bound;
        }
        return null;
    }

    public TreeNode3 getNode() { return find(TreeNode3.class); }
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
}
