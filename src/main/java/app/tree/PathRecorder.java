/*
 * Turns a report tag's settings section into the sets and values a report needs. Item lists are
 * stored as comma-separated keys and are looked up in the given menu tree, while depth, flags,
 * naming mode and column range are read from the same section. A missing section, tree or
 * attribute always gives an empty set or a fixed fallback, never an exception. The retained items
 * instead come from a child element and are collected by the report context.
 */
package app.tree;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads which items a report tag keeps, adds, leaves out and shows, from the tag's settings:
 * comma-separated item keys, a depth, the matching flags, the naming mode and the range
 * of columns compared.
 */
public class PathRecorder {

    private static final String KEEP = null;
    private static final String INCLUDE = null;
    private static final String EXCLUDE = null;
    private static final String RETAIN = null;
    private static final String DEPTH = null;
    private static final String FLAGS = null;
    private static final String MODE = null;
    private static final String FROM = null;
    private static final String TO = null;

    private final Context3 context;
    private final IniSection config;

    public PathRecorder(Context3 context, IniSection config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Splits the attribute on commas and trims each part, so "a, b" looks up "a" and "b". Keys the
     * tree does not know are dropped, and a key listed twice gives one entry because the result is
     * a set.
     */
    private Set<Item> resolve(MenuTree2 source, String key) {
        Set<Item> items = new HashSet<>();
        String value = config == null ? null : config.getAttribute(key);
        if (value == null || source == null) return items;
        for (String name : value.split(",")) {
            Item item = source.findItem(name.trim());
            if (item != null) items.add(item);
        }
        return items;
    }

    /** The items the tag keeps, with all their descendants. */
    public Set<Item> resolveKept(MenuTree2 source) {
        // Each listed item contributes itself and its whole subtree, so listing a parent and one
        // of its children gives the same set as listing the parent alone.
        Set<Item> kept = new HashSet<>();
        for (Item item : resolve(source, KEEP)) addWithChildren(item, kept);
        return kept;
    }

    /** The items the tag adds, as they are. */
    public Set<Item> resolveIncluded(MenuTree2 source) {
        return resolve(source, INCLUDE);
    }

    public Set<Item> getExcludes(MenuTree2 source) {
        return resolve(source, EXCLUDE);
    }

    /** The items that the tag's retain element lists. */
    public Set<Item> resolveRetained() {
        Set<Item> items = new HashSet<>();
        IniSection retain = config == null ? null : config.findElement(RETAIN);
        if (retain == null) return items;
        // The context must be a report context at this point; any other context type makes the
        // cast fail.
        List<Item> selected = ((ReportContext) context).collectSelected(retain.getValue());
        items.addAll(selected);
        return items;
    }

    private static void addWithChildren(Item item, Set<Item> out) {
        // Set.add returns false for an item already present, which stops the recursion there, so a
        // subtree reached twice is walked only once.
        if (!out.add(item)) return;
        for (Item child : item.getChildren()) addWithChildren(child, out);
    }

    public int getDepth() {
        // Gives -1 when there is no section or no depth attribute.
        return config == null ? -1 : config.getInt(DEPTH, -1);
    }

    public int getFlags() {
        return config == null ? 0 : config.getInt(FLAGS, 0);
    }

    public boolean getFlag(String name, boolean fallback) {
        // A null name returns the fallback without reading the section.
        return config == null || name == null ? fallback : config.getBoolean(name, fallback);
    }

    /** How items are named: by the tag's mode, else by the session's maturity level. */
    public Mode getNamer() {
        // An explicit mode attribute wins over the session's maturity level, even when its value
        // reads as 0.
        if (config != null && config.hasAttribute(MODE)) return Mode.fromCode(config.getInt(MODE, 0));
        return Mode.forLevel(context.getScope().getModeController().getMaturityLevel());
    }

    /** The range of columns compared, from the tag's from and to columns. */
    public RangeSpec getRangeSpec() {
        // Without a from attribute there is no range at all, even when a to attribute is set.
        if (config == null || !config.hasAttribute(FROM)) return null;
        List<Column> from = context.getColumns(config.getAttribute(FROM));
        List<Column> to = context.getColumns(config.getAttribute(TO));
        Column lower = from == null || from.isEmpty() ? null : from.get(0);
        // Only the first column of each list is used. If the to list is missing or empty, upper
        // becomes lower, so from alone gives a range of one column; if no from column is found the
        // result is null.
        Column upper = to == null || to.isEmpty() ? lower : to.get(0);
        return lower == null ? null : new RangeSpec(lower, upper);
    }
}
