/*
 * Wraps the items that a report context lists, read once in the constructor. keys, getValues and
 * getEntries all return that same list. Labels, values and style keys all come from an item's
 * toString.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One dimension of a table or chart in a template: the items of a named selection, with the
 * title of the tag that names them. Its keys are the items; an item's label is its text.
 */
public class DataSeries {

    protected final ReportContext context;
    private final List<Object> entries;

    public DataSeries(ReportContext context) {
        this.context = context;
        this.entries = context.itemsOf(Object.class, new ArrayList<Object>());
    }

    /** The series a tag describes, or null where it names no items. */
    public static DataSeries create(ReportContext context) {
        DataSeries series = new DataSeries(context);
        // Empty series become null, so callers can skip a tag that lists nothing.
        return series.size() == 0 ? null : series;
    }

    public int size() { return entries.size(); }

    public String getKey() { return context.getSourceKey(); }

    public String getName() {
        String name = context.getName();
        // Falls back to the section's value, and then to "" when the context has no section.
        return name != null ? name : getTitle();
    }

    public String getTitle() {
        IniSection section = context.getSection();
        return section == null ? "" : section.getValue();
    }

    public List<Object> keys() { return entries; }
    public List<Object> getValues() { return entries; }
    public List<Object> getEntries() { return entries; }

    /**
     * A null key reads as an empty label.
     */
    public String getLabel(Object key) { return key == null ? "" : key.toString(); }
    public String getValueAt(Object key) { return getLabel(key); }

    /** The key by which the item's colour is picked. */
    public String getStyleKey(Object key) { return getLabel(key); }

    public List<String> getOptions() { return context.getFilters(); }
}
