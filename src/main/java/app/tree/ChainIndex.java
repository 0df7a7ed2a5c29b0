/*
 * Records the path up from a chosen bottom Item by mapping each ancestor to the child it was
 * reached from. indexChain fills the map and lookup reads it. getMapping exposes the same live
 * map. The copy constructor takes the source's store and context and copies its entries into a new
 * map.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class ChainIndex {
    private final AuditDetail store;
    private final Column context;
    private final Map<Item, Item> mapping = new HashMap<>();

    ChainIndex(AuditDetail store, Column context) {
        this.store = store;
        this.context = context;
    }

    ChainIndex(ChainIndex source) {
        this.store = source.store;
        this.context = source.context;
        this.mapping.putAll(source.mapping);
    }

    /**
     * A null bottom leaves the map unchanged. Each step maps the parent to the child just visited,
     * replacing any child stored earlier for that parent.
     */
    public void indexChain(Item bottom) {
        Messages[] messages = EventBus.getMessages();
        if (bottom == null) {
            return;
        }

        Item current = bottom;

        while (current.getParent() != null) {
            this.mapping.put(current.getParent(), current);
            current = current.getParent();
            if (messages == null) {
                break;
            }
        }
    }

    /**
     * Returns null for a parent that was never indexed.
     */
    public Item lookup(Item parent) {
        return this.mapping.get(parent);
    }

    public Map<Item, Item> getMapping() {
        return this.mapping;
    }

}
