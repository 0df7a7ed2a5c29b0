package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups results by (node, account) pair when the given key matches.
 * Each pair gets one GroupEntry that accumulates the values of all
 * results sharing it.
 */
public class ResultGrouper {


    private final Session store;
    private final Column resolver;
    private static final String filterKey;

    static {
        filterKey = decode("", 78);
    }

    /** Decodes the key string. */
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0: mask = 127; break;
                case 1: mask = 102; break;
                case 2: mask = 114; break;
                case 3: mask = 51; break;
                case 4: mask = 104; break;
                case 5: mask = 25; break;
                default: mask = 67; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }



    public ResultGrouper(Session store, Column resolver) {
        this.store = store;
        this.resolver = resolver;

    }

    /**
     * If the key matches, returns a new grouped list.
     * Otherwise returns the original list unchanged.
     */
    public List applyIfKeyMatches(String key, List items) {
        if (filterKey.equalsIgnoreCase(key))
            return groupByKey(items);
        return items;
    }

    private List groupByKey(List items) {
        // Aggregate: each unique (node, account) gets one GroupEntry.
        List<GroupEntry> grouped = new ArrayList<>();

        for (Object entryObj : items) {
            TreeNode3 h = ResultSorter.toHandle(entryObj);
            if (h == null) continue;

            Account acct = ResultSorter.getStyleSource(entryObj);
            if (acct == null) continue;

            addToGroup(grouped, h, acct, entryObj);
        }

        return grouped;
    }

    /** Finds or creates the GroupEntry for a given (node, account) pair, then adds the entry's values. */
    private void addToGroup(List<GroupEntry> groups, TreeNode3 h, Account acct, Object entryObj) {
        GroupEntry group = null;
        for (GroupEntry g : groups) {
            if (h.equals(g.key) && acct.equals(g.tag)) {
                group = g;
                break;
            }
        }

        if (group == null) {
            group = new GroupEntry(h, acct, resolver, null);
            groups.add(group);
        }

        group.accumulate(entryObj);
    }
}
