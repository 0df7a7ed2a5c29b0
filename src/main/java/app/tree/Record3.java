/*
 * Accumulates per-node usage counts and reached-node links from tab-separated text, parsing
 * lazily. Text handed in waits in rawValue and is read into the maps only by refresh, which every
 * reader calls first, so setRawValue, parseText and addValue stay cheap and later readers still
 * see their effect. Counts add up across texts, and unknown node names are dropped. render writes
 * the maps back out in the same line format, in insertion order.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The usage kept under one key of a record store: per tree node its hits, misses, loads and bytes,
 * and the nodes reached from it. Its text has one line per node: the node's name, the four counts
 * and the names of the nodes reached from it, separated by tabs.
 */
public class Record3 {
    private final Session context;
    /**
     * Insertion-ordered, so render lists nodes in the order they were first read; each array holds
     * hits, misses, loads and bytes at indexes 0 to 3.
     */
    private final Map<TreeNode3, long[]> counts = new LinkedHashMap<TreeNode3, long[]>();
    private final Map<TreeNode3, List<TreeNode3>> children = new LinkedHashMap<TreeNode3, List<TreeNode3>>();
    private String rawValue;

    public Record3(Session context) {
        this.context = context;
    }

    /** Keeps the text as read; it is taken in by refresh. */
    public void setRawValue(String value) {
        this.rawValue = value;
    }

    /** Replaces the record by the one of that text. */
    public void parseText(String text) {
        // The old counts go at once, but the new text is read only at the next refresh.
        counts.clear();
        children.clear();
        rawValue = text;
    }

    /** Adds the counts and links of that text to the record. */
    public void addValue(String text) {
        // Text still pending is read first, so overwriting rawValue does not lose it; the new text
        // then waits for the next refresh.
        refresh();
        rawValue = text;
    }

    /** Takes in the text kept since the last refresh. */
    public void refresh() {
        String text = rawValue;
        // rawValue is cleared before parsing, so the refresh inside childrenOf below finds nothing
        // pending and does not recurse.
        rawValue = null;
        if (text == null) {
            return;
        }
        for (String line : text.split("\n")) {
            String[] fields = line.split("\t");
            TreeNode3 node = EntryFactory.findNode(context, fields[0].trim());
            // A line naming no known node is skipped whole, counts and links alike.
            if (node == null) {
                continue;
            }
            long[] values = countsOf(node);
            // Fields 1 to 4 are the counts, added to those held; a short line adds only what it
            // has, e.g. "A\t3\t1" adds 3 hits and 1 miss to A.
            for (int i = 0; i < 4 && i + 1 < fields.length; i++) {
                try {
                    values[i] += Long.parseLong(fields[i + 1].trim());
                } catch (NumberFormatException e) {
                    // A count that is not a number is logged with its line and skipped; the line's
                    // other counts still apply.
                    Logger.warn(line);
                }
            }
            List<TreeNode3> reached = childrenOf(node);
            // Fields 5 onward name reached nodes; unknown names and ones already listed are
            // skipped, so each link is kept once.
            for (int i = 5; i < fields.length; i++) {
                TreeNode3 child = EntryFactory.findNode(context, fields[i].trim());
                if (child != null && !reached.contains(child)) {
                    reached.add(child);
                }
            }
        }
    }

    private long[] countsOf(TreeNode3 node) {
        long[] values = counts.get(node);
        if (values == null) {
            values = new long[4];
            counts.put(node, values);
        }
        return values;
    }

    /** The record's text; without values the counts are left at zero. */
    public String render(boolean includeValues) {
        refresh();
        StringBuilder text = new StringBuilder();
        for (Map.Entry<TreeNode3, long[]> entry : counts.entrySet()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            // e.g. node A with counts 3, 1, 0, 512 reaching B gives "A\t3\t1\t0\t512\tB", or four
            // zeros without values.
            text.append(entry.getKey().getNodeName());
            for (long value : entry.getValue()) {
                text.append('\t').append(includeValues ? value : 0);
            }
            // Only nodes with counts are written; childrenOf stores an empty list for a node that
            // had no links.
            for (TreeNode3 child : childrenOf(entry.getKey())) {
                text.append('\t').append(child.getNodeName());
            }
        }
        return text.toString();
    }

    public Collection<TreeNode3> getNodes() {
        refresh();
        // A copy, so changing it leaves the record alone.
        return new ArrayList<TreeNode3>(counts.keySet());
    }

    public long hitsOf(TreeNode3 node) { return countOf(node, 0); }
    public long missesOf(TreeNode3 node) { return countOf(node, 1); }
    public long loadsOf(TreeNode3 node) { return countOf(node, 2); }
    public long bytesOf(TreeNode3 node) { return countOf(node, 3); }

    private long countOf(TreeNode3 node, int index) {
        refresh();
        long[] values = counts.get(node);
        // A node never read counts as 0.
        return values == null ? 0 : values[index];
    }

    /**
     * Returns the held list itself, storing a new empty one if needed, so changes through it
     * change the record.
     */
    public List<TreeNode3> childrenOf(TreeNode3 node) {
        refresh();
        List<TreeNode3> reached = children.get(node);
        if (reached == null) {
            reached = new ArrayList<TreeNode3>();
            children.put(node, reached);
        }
        return reached;
    }
}
