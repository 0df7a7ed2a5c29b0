/*
 * Synchronized recording lets several score runs write to one store.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * The best rating recorded for each attribute node, over all score runs.
 */
class ScoreStore {
    private final Map<MapNode, Rating> ratings = new HashMap<>();

    synchronized void record(MapNode node, Rating rating) {
        // Rating.larger merges the stored rating with the new one; a node's first record passes
        // null as the stored rating.
        this.ratings.put(node, Rating.larger(this.ratings.get(node), rating));
    }
}
