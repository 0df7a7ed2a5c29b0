/*
 * Caches one rating per item and works it out lazily on the first request, by counting how many
 * candidates list the item among their items. Results are kept in a map for as long as the
 * registry lives, so later changes to the candidates do not alter an item that has already been
 * rated.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * The ratings of the items of a catalogue under one context, worked out from the candidates that
 * cover each item and kept until the registry is dropped.
 */
public class BindingRegistry {
    private final MenuTree2 catalog;
    private final Object context;
    private final CandidateList candidates;
    private final Map<Item, Rating> ratings = new HashMap<Item, Rating>();

    public BindingRegistry(MenuTree2 catalog, Object context) {
        this(catalog, context, CandidateList.EMPTY);
    }

    public BindingRegistry(MenuTree2 catalog, Object context, CandidateList candidates) {
        this.catalog = catalog;
        this.context = context;
        // Null candidates fall back to the shared empty list, so get then counts zero for every
        // item.
        this.candidates = candidates == null ? CandidateList.EMPTY : candidates;
    }

    /** the rating of an item: scaled by the number of candidates that cover it */
    public Rating get(Item item) {
        if (item == null) return null;
        // Uses containsKey rather than a null check, because a null rating is cached as well and
        // would otherwise be recomputed on every call.
        if (ratings.containsKey(item)) return ratings.get(item);
        int count = 0;
        for (Candidate candidate : candidates) {
            if (candidate.getItems().contains(item)) count++;
        }
        Object node = item;
        // Only items that are also Node3 get a rating. For example, an item covered by two
        // candidates gives createScaled(node, 2, 0); any other item is cached as null.
        Rating rating = node instanceof Node3 ? Rating.createScaled((Node3) node, count, 0) : null;
        ratings.put(item, rating);
        return rating;
    }
}
