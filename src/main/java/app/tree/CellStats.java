/*
 * Holds four integer counters (hits, misses, loads, bytes) and a growing list of tree nodes for
 * one cell. Other code in the package reads and sets these values through static helpers that take
 * the cell as their first argument, not through instance getters.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

class CellStats {
    private int hits;
    private int misses;
    private int loads;
    private int bytes;
    private final List<TreeNode3> entries;

    public CellStats() {
        this.entries = new ArrayList();
    }

    /**
     * Chains to the public constructor first, so the entries list exists before the counters are
     * set.
     */
    private CellStats(int hits, int misses, int loads, int bytes) {
        this();
        this.hits = hits;
        this.misses = misses;
        this.loads = loads;
        this.bytes = bytes;
    }

    private void assign(int hits, int misses, int loads, int bytes) {
        this.hits = hits;
        this.misses = misses;
        this.loads = loads;
        this.bytes = bytes;
    }

    public void addEntry(TreeNode3 node) {
        this.entries.add(node);
    }

    CellStats(int hits, int misses, int loads, int bytes, AccessMarker marker) {
        this(hits, misses, loads, bytes);
    }

    /**
     * Overwrites all four counters in one call and leaves the entries list as it is.
     */
    static void setCounts(CellStats cell, int hits, int misses, int loads, int bytes) {
        cell.assign(hits, misses, loads, bytes);
    }

    static int getHits(CellStats cell) {
        return cell.hits;
    }

    static int getMisses(CellStats cell) {
        return cell.misses;
    }

    static int getLoads(CellStats cell) {
        return cell.loads;
    }

    static int getBytes(CellStats cell) {
        return cell.bytes;
    }

    /**
     * Returns the cell's own list rather than a copy, so anything a caller adds to it is added to
     * this cell.
     */
    static List getEntries(CellStats cell) {
        return cell.entries;
    }
}
