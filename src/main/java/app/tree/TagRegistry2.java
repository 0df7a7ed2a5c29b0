/*
 * Keeps a session's filters in insertion order and exposes the active ones. register replaces an
 * existing filter of the same name. loadTags creates and registers one filter per named child
 * element, then fills it. Lookups and listings skip disabled filters.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TagRegistry2
{
    private final Session owner;
    private final List<Filter> tags;
    private static final String[] keys;

    static {
        String[] decoded = new String[3];
        unpack("", 5, 67, decoded, 0);
        keys = decoded;
    }

    // Decodes the length-prefixed, xor-masked segments of a packed constant into out, starting at count.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        final int[] mask = {91, 20, 93, 102, 111, 114, 37};
        int pos = 0;
        int len = firstLength;
        while (packed.length() > 0) {
            char[] chars = packed.substring(pos, pos + len).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            out[count++] = new String(chars).intern();
            pos += len;
            if (pos >= packed.length()) {
                return count;
            }
            len = packed.charAt(pos);
            pos++;
        }
        return count;
    }

    public TagRegistry2(Session owner) {
        this.tags = new ArrayList<>();
        this.owner = owner;
    }

    /**
     * When several stored filters share the name, the last one found is removed. When none
     * matches, removing null leaves the list unchanged.
     */
    public void register(Filter tag) {
        Filter que = null;
        for (Filter t : this.tags) {
            if (t.getName().equals(tag.getName())) {
                que = t;
            }
        }
        
        if (tag != null) {
            this.tags.remove(que);
        }
        this.tags.add(tag);
    }

    public Collection<Filter> getActiveTags() {
        // The TreeSet orders filters by Filter.compareTo, that is by name, and collapses active
        // filters that share a name into one.
        Set<Filter> actives = new TreeSet<>();

        for (Filter tag : this.tags) {
            if (tag.isActive()) {
                actives.add(tag);
            }
        }

        return actives;
    }
    
    public Filter findTag(String name) {
        // A null or empty name returns null without searching.
        if (name == null || name.length() == 0) {
            return null;
        }
        
        for (Filter x : this.tags) {
            if (x.isActive()) {
                // Returns the first active filter with exactly this name, compared with case
                // counting.
                if (x.getName().equals(name)) {
                    return x;
                }
            }
        }
        
        return null;
    }
    
    public void loadTags(Node node) {
        Node arr = node.findElement(keys[1]);
        if (arr == null) {
            return;
        }
        
        for (Node itemNode : arr.getElementsByName(keys[0])) {
            String tn = itemNode.getAttribute(keys[2]);
            // Elements without a name attribute are skipped.
            if (tn == null || tn.length() == 0) {
                continue;
            }
            
            Filter tag = new Filter(tn, this.owner);
            // The filter is registered first and filled afterwards by load, so the registered
            // object is the one that receives the loaded items and properties.
            this.register(tag);
            
            tag.load(itemNode);
        }
    }
}
