/*
 * Keeps properties in insertion order as ItemChild objects and copies them from an IniSection's
 * attributes or out to a TagWriter. Reading appends rather than replaces, and writing emits only
 * keys and values, so flags are dropped.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of properties (key, value, flags), read from and written to elements.
 */
public class ItemList {

    private final List<ItemChild> items = new ArrayList<ItemChild>();

    public void add(String key, String value, String flags) {
        items.add(new ItemChild(key, value, flags));
    }
    public void add(ItemList other) {
        // Skipping null and the list itself leaves the list unchanged in both cases; the same
        // ItemChild objects then sit in both lists.
        if (other != null && other != this) {
            items.addAll(other.items);
        }
    }
    public void addItem(ItemChild child) { items.add(child); }
    public List<ItemChild> getItems() { return items; }
    public int size() { return items.size(); }

    /** Reads the attributes of the element as properties; a missing element leaves the list as it is. */
    public void read(IniSection section) {
        if (section == null) {
            return;
        }
        // Entries come in the map's own iteration order with null flags, and keys already in the
        // list are added again rather than replaced.
        for (java.util.Map.Entry<String, String> e : section.getAttributes().entrySet()) {
            add(e.getKey(), e.getValue(), null);
        }
    }
    public void load(IniSection section) { read(section); }

    public void write(TagWriter writer) {
        for (ItemChild child : items) {
            writer.writeAttribute(child.getKey(), child.getValue());
        }
    }
}
