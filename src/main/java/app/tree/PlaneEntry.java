/*
 * Records the choices made within one plane, keyed by detail and column. For each item it maps
 * that item to the child chosen beneath it; choices are added by walking up from a chosen item and
 * read back one level at a time.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * The choices made in one plane (audit detail and column): for each group item, the item chosen below it.
 */
public class PlaneEntry {

    private final AuditDetail detail;
    private final Column column;
    private final Map<Item, Item> mapping = new HashMap<>();

    public PlaneEntry(AuditDetail detail, Column column) {
        this.detail = detail;
        this.column = column;
    }

    /**
     * Copies the source's mappings into this entry's own map, so later changes to either entry do
     * not show in the other; the items themselves are shared.
     */
    public PlaneEntry(PlaneEntry source) {
        this(source.detail, source.column);
        mapping.putAll(source.mapping);
    }

    /** Records the chosen item as the choice of its parent, and each parent as the choice of the one above it. */
    public void indexChain(Item item) {
        // For a chain root > A > B, indexing B records A to B and then root to A. Indexing a
        // second item under the same parent overwrites the choices for every ancestor the two
        // share.
        Item child = item;
        for (Item parent = item.getParent(); parent != null; parent = parent.getParent()) {
            mapping.put(parent, child);
            child = parent;
        }
    }

    /** @return the item chosen below the given one, or null */
    public Item lookup(Item item) {
        return mapping.get(item);
    }

    /**
     * The live map is returned, so changes made through it change this entry.
     */
    public Map<Item, Item> getMapping() {
        return mapping;
    }
}
