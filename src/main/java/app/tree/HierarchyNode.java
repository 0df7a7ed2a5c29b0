/*
 * Keeps a tree of abilities, one node per ability, under a root with a null key, where each
 * child's ability is nested in its parent's. Entries are recorded per account on a node through
 * addEntry. propagateEntries then pushes them down, so each descendant's mergedEntries combines
 * what its ancestors and itself hold for each account, via ScoreVector.mergeOrdered with the
 * parent's vector first. matches reads mergedEntries and the subtree and memoizes answers per
 * account until the next merge. forType only finds existing nodes, while nodeFor creates any
 * missing intermediate ones.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HierarchyNode {

    private final Ability key;
    /**
     * Null until the first child is created; null and empty both make this node a leaf for the
     * search methods.
     */
    private List<HierarchyNode> children;

    /**
     * Entries added at this node itself, one ScoreVector per account, updated in place on repeated
     * addEntry calls.
     */
    private final Map<Account, ScoreVector> directEntries = new HashMap<Account, ScoreVector>();
    /**
     * Rebuilt by mergeEntries; the node propagateEntries is called on never fills its own map.
     */
    private final Map<Account, ScoreVector> mergedEntries  = new HashMap<Account, ScoreVector>();

    /**
     * Memo for matches, cleared only in mergeEntries.
     */
    private Map<Account, Boolean> matchCache = new HashMap<Account, Boolean>();

    private static final String[] STRINGS;

    // Decodes the class's encoded string constants.
    static {
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001a';
        int pos = -1;
        int salt = 1;
        boolean lastPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (salt ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\t';
            pos = -1;
            salt = 66;
            lastPart = true;
        }
        STRINGS = strings;
    }

    HierarchyNode(Ability key) {
        this.key = key;
    }

    public HierarchyNode forType(Ability t) {
        return t == null ? null : findDescendant(t);
    }

    /**
     * Descends toward the deepest existing node for t; if no child is t or contains it, the
     * current node is returned, so an ability without its own node resolves to its nearest
     * existing ancestor or the root.
     */
    private HierarchyNode findDescendant(Ability t) {
        if (children == null) return this;
        for (HierarchyNode child : children) {
            // Keys are compared by identity here, whereas removeNode uses equals.
            if (child.key == t) return child;
            if (t.isNestedIn(child.key)) return child.findDescendant(t);
        }
        return this;
    }

    public HierarchyNode nodeFor(Ability t) {
        return t == null ? null : ensureNode(t);
    }

    /**
     * Unlike findDescendant this creates nodes: it descends through any existing child that is t
     * or contains t, then adds the missing levels under the deepest match.
     */
    private HierarchyNode ensureNode(Ability t) {
        if (key == t) return this;
        if (children != null) {
            for (HierarchyNode child : children) {
                if (child.key == t) return child;
                if (t.isNestedIn(child.key)) return child.ensureNode(t);
            }
        } else {
            children = new ArrayList<HierarchyNode>();
        }
        return addChildIfMissing(t);
    }

    private HierarchyNode addChildIfMissing(Ability t) {
        Ability parent = t;
        if (parent == null)
            Logger.log(STRINGS[0], (Object) STRINGS[1]);
        // Climbs from t to the ability whose parent is this node's key, the direct child on t's
        // path; e.g. for t whose parent is P and whose grandparent is key, the loop stops at P, a
        // node for P is added, and ensureNode then creates t beneath it.
        for (;;) {
            if (parent.getParent() == key) break;
            parent = parent.getParent();
            if (parent == null) {
                Logger.log(STRINGS[3], (Object) STRINGS[2]);
            }
        }
        HierarchyNode child = new HierarchyNode(parent);
        children.add(child);
        // Recursing builds the remaining levels down to t and returns the node for t.
        return child.ensureNode(t);
    }

    @Override
    public String toString() {
        return key == null ? "" : key.getName();
    }

    /**
     * Writes only to directEntries; merged views reflect it after the next propagateEntries.
     */
    public void addEntry(Account name, double score, Alias alias, int[] packed, boolean negative) {
        ScoreVector s = directEntries.get(name);
        if (s == null) {
            s = new ScoreVector(key, name);
            directEntries.put(name, s);
        }
        s.update(score, alias, packed, negative);
    }

    void propagateEntries() {
        if (children == null) return;
        for (HierarchyNode child : children) {
            child.mergeEntries(directEntries);
        }
    }

    private void mergeEntries(Map<Account, ScoreVector> parentEntries) {
        // Clearing first stops accounts removed upstream from lingering; the memo goes too because
        // it was computed from the old merged map.
        mergedEntries.clear();
        matchCache.clear();
        // Taking the union means an account present only at the parent or only here is still
        // merged; a null result from mergeOrdered leaves the account out.
        Set<Account> names = new HashSet<Account>(parentEntries.keySet());
        names.addAll(directEntries.keySet());
        for (Account name : names) {
            ScoreVector merged = ScoreVector.mergeOrdered(parentEntries.get(name), directEntries.get(name));
            if (merged != null) mergedEntries.put(name, merged);
        }
        if (children == null) return;
        for (HierarchyNode child : children) {
            // Children receive this node's merged map, so entries accumulate down each path.
            child.mergeEntries(mergedEntries);
        }
    }

    Map<Account, ScoreVector> getMergedEntries() {
        return mergedEntries;
    }

    /**
     * Removes the first child equal to t, with its whole subtree, or recurses into the first child
     * containing t; nothing happens if t has no node.
     */
    public void removeNode(Ability t) {
        if (t == null) return;
        if (children == null) return;
        HierarchyNode toRemove = null;
        for (HierarchyNode child : children) {
            if (child.key.equals(t)) {
                toRemove = child;
                break;
            }
            if (t.isNestedIn(child.key)) {
                child.removeNode(t);
                break;
            }
        }
        if (toRemove != null) children.remove(toRemove);
    }

    /**
     * True when name covers an account in this node's merged entries or when any descendant
     * matches; every node on the path memoizes its own answer.
     */
    public boolean matches(Account name) {
        Boolean cached = matchCache.get(name);
        if (cached != null) return cached;
        boolean match = false;
        for (Account entryName : mergedEntries.keySet()) {
            if (name.covers(entryName)) {
                match = true;
                break;
            }
        }
        if (!match) {
            if (children == null) return cacheMatch(name, false);
            for (HierarchyNode child : children) {
                if (child.matches(name)) return cacheMatch(name, true);
            }
            return cacheMatch(name, false);
        }
        return cacheMatch(name, true);
    }

    private boolean cacheMatch(Account name, boolean result) {
        matchCache.put(name, result);
        return result;
    }

    public int countNodes() {
        // Counts merged account entries across the subtree, not tree nodes; a node holding two
        // accounts adds two.
        int count = mergedEntries.size();
        if (children == null) return count;
        for (HierarchyNode child : children) {
            count += child.countNodes();
        }
        return count;
    }
}
