/*
 * Wraps a HierarchyNode tree whose root has a null key and caches lookups by ability. add,
 * removeNode and ensureNode set dirty to false. reset, when dirty is false, logs the decoded
 * constant, propagates entries from the root and starts a fresh lookup cache, then sets dirty to
 * true, so repeated resets without changes do nothing.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

class NodeIndex {

    private final HierarchyNode root;
    private boolean dirty = false;
    /**
     * Created only in reset, so lookup needs reset to have run at least once.
     */
    private Map<Ability, HierarchyNode> cache;

    private static final String STRING;

    // Decodes the class's encoded string constant.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (chars.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (55 ^ mask));
            i++;
        } while (i < chars.length);
        STRING = new String(chars).intern();
    }

    NodeIndex() {
        root = new HierarchyNode(null);
    }

    void reset() {
        if (!dirty) {
            Logger.log(STRING);
            dirty = true;
            root.propagateEntries();
            cache = new HashMap<Ability, HierarchyNode>();
        }
    }

    public HierarchyNode lookup(Ability t) {
        HierarchyNode cached = cache.get(t);
        if (cached != null) return cached;
        HierarchyNode result = root.forType(t);
        // A stored null result reads the same as a miss and is recomputed each time.
        cache.put(t, result);
        return result;
    }

    public void add(Ability t, Account name, double score, Alias alias, int[] packed, boolean negative) {
        // forType creates no nodes, so without a prior ensureNode for t the entry lands on t's
        // nearest existing ancestor; e.g. with only a node for P, add for a child of P stores on
        // P.
        root.forType(t).addEntry(name, score, alias, packed, negative);
        dirty = false;
    }

    void removeNode(Ability t) {
        root.removeNode(t);
        dirty = false;
    }

    public void ensureNode(Ability t) {
        root.nodeFor(t);
        dirty = false;
    }

    public int nodeCount() {
        // This is the number of merged entries that countNodes sums, not the number of tree nodes.
        return root.countNodes();
    }
}
