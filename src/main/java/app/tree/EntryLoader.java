/*
 * Builds, once at creation, the item list a template's record loop runs over. create takes every
 * Item from the context, createFiltered keeps the selected ones in their order, and createExpanded
 * walks each item depth-first, adding it before its children. getAssets returns that list as held,
 * while the source key and filters are read from the context on each call.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The items a record loop of a template runs over: all, only the selected, or each with its descendants. */
public class EntryLoader {

    private final ReportContext context;
    private final List<Item> items;

    private EntryLoader(ReportContext context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    public static EntryLoader create(ReportContext context) {
        return new EntryLoader(context, context.itemsOf(Item.class, new ArrayList<Item>()));
    }

    /** Only the items that are selected. */
    public static EntryLoader createFiltered(ReportContext context) {
        List<Item> selected = new ArrayList<>();
        for (Item item : context.itemsOf(Item.class, new ArrayList<Item>())) {
            if (item.isSelected()) selected.add(item);
        }
        return new EntryLoader(context, selected);
    }

    /** Each item followed by its descendants. */
    public static EntryLoader createExpanded(ReportContext context) {
        List<Item> expanded = new ArrayList<>();
        for (Item item : context.itemsOf(Item.class, new ArrayList<Item>())) {
            addWithChildren(item, expanded);
        }
        return new EntryLoader(context, expanded);
    }

    private static void addWithChildren(Item item, List<Item> out) {
        // Items already in the list are skipped, so a child that is also a top-level item appears
        // once, where first reached; contains makes each check linear in the list length.
        if (out.contains(item)) return;
        out.add(item);
        for (Item child : item.getChildren()) addWithChildren(child, out);
    }

    public List<Item> getAssets() {
        return items;
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
