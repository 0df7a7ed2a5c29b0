/*
 * Holds three lists per Category3 kind that Planner.addForKind fills: deep lineages, ItemLink
 * pairs and LineageCells, handed out live by the static accessors.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

class EntryBuckets {
    private final ArrayList<Key> items;
    private final List<Lineage> links;
    private final List<ItemLink> pairs;

    private EntryBuckets() {
        items = new ArrayList<>();
        links = new ArrayList<>();
        pairs = new ArrayList<>();
    }

    /**
     * The tag is ignored; Planner passes null.
     */
    EntryBuckets(AccessTag tag) {
        this();
    }

    static List getLinks(EntryBuckets bucket) {
        return bucket.links;
    }

    static List getPairs(EntryBuckets bucket) {
        return bucket.pairs;
    }

    static ArrayList getItems(EntryBuckets bucket) {
        return bucket.items;
    }
}
