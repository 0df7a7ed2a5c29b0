/*
 * Gathers child results in arrival order, ignoring nulls, and reduces them once in build.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the results of a node's children and builds the combined result: the best score found
 * (a level or a recorded verdict), counting the children that gave one.
 */
public class DecisionCollector {

    private final Session session;
    private final List<Node3> nodes = new ArrayList<Node3>();
    private final List<Cell4> results = new ArrayList<Cell4>();

    public DecisionCollector(Session session) {
        this.session = session;
    }

    public void add(Node3 node, Cell4 result) {
        if (result != null) {
            nodes.add(node);
            results.add(result);
        }
    }

    public Cell4 build() {
        Cell4 best = null;
        int found = 0;
        for (Cell4 result : results) {
            // Results that are neither found nor carry a second value are skipped and not counted.
            if (!result.isFound() && result.getSecond() == null) {
                continue;
            }
            found++;
            // Only a strictly greater score wins, so ties keep the earliest. For example, found
            // scores 2 and 3 plus a skipped 5 give best 3, counted 2.
            if (best == null || result.getScore() > best.getScore()) {
                best = result;
            }
        }
        if (best == null) {
            // Gives EMPTY when nothing was added, and NONE when every result was skipped.
            return results.isEmpty() ? Cell4.EMPTY : Cell4.NONE;
        }
        return new Cell4(best.getPrimary(), best.getSecondary(), best.getScore(), found, 0);
    }
}
