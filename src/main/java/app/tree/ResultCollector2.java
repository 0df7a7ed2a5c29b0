/*
 * Collects child MapNode groups and Items alongside two MapNodes fixed at construction; both lists
 * are created only on the first add, so an unused collector allocates none.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ResultCollector2 {
    public static final ResultCollector2 EMPTY;
    private final MapNode primary;
    private final MapNode secondary;
    private List<MapNode> children;
    private List<Item> items;

    static {
        // Shared instance with both MapNodes null; its lists grow like any other instance's when
        // something is added.
        EMPTY = new ResultCollector2(null, null);
    }

    ResultCollector2(final MapNode primary, final MapNode secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public void addGroup(final MapNode group) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(group);
    }

    public void clearItems() {
        this.items = null;
    }

    public List<Item> getItems() {
        // With no list yet, or after clearItems, an immutable empty list is returned; otherwise
        // the internal list itself is returned.
        if (this.items == null) {
            return Collections.emptyList();
        }

        return this.items;
    }

    public void addItem(final Item item) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.add(item);
    }

    public void addAllItems(final Collection<Item> c) {
        // Null or empty input returns early, so no list is allocated for it.
        if (c == null || c.isEmpty()) {
            return;
        }

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.addAll(c);
    }
}
