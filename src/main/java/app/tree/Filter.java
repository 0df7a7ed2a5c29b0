/*
 * Holds a named selection of tree items and properties, and answers whether a given node falls
 * inside it. Properties are stored together with their topics, so that save can write one element
 * per topic listing that topic's property keys; items are written as a single comma-separated list
 * of names. load reads the same shape back, resolving item names against the root catalog and
 * property keys against topics found through the session, or through Topic.findOrCreate when there
 * is no session. Equality, hashing and ordering use only the name, so two filters with the same
 * name are interchangeable in sets and sorted collections.
 */
package app.tree;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class Filter implements Comparable
{
    private final Set<Item> items = new HashSet<>();
    private final Set<Node3> properties = new HashSet<>();
    /**
     * Topics of every property ever added, used by save to group property keys. Only clear empties
     * it.
     */
    private final Set<Topic> groups = new HashSet<>();
    private String name;
    private final Session session;
    /**
     * Starts true in the constructor and only disable turns it off. Registries skip inactive
     * filters in lookups and listings.
     */
    private boolean active;
    private static final String[] keys;

    static {
        String[] decoded = new String[11];
        int count = unpack("", 10, 41, decoded, 0);
        unpack("", 3, 72, decoded, count);
        keys = decoded;
    }

    // Decodes the length-prefixed, xor-masked segments of a packed constant into out, starting at count.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        final int[] mask = {31, 61, 43, 8, 31, 81, 48};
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
    
    public Filter(String name, Session session) {
        this.name = name;
        this.session = session;
        this.active = true;
    }

    /**
     * Dispatches on the runtime type, testing Item before Node3. A node of any other type is
     * logged with its class and not stored.
     */
    public void add(Node2 node) {
        if (node instanceof Item) {
            addItem((Item)node);
        } else if (node instanceof Node3) {
            addProperty((Node3)node);
        } else {
            Logger.warn(Filter.keys[6], node.getClass());
        }
    }

    public void addItem(Item item) {
        this.items.add(item);
    }

    /**
     * Also records the property's topic, so that save can later find this property under that
     * topic.
     */
    public void addProperty(Node3 prop) {
        this.properties.add(prop);
        this.groups.add(prop.getTopic());
    }

    public void clear() {
        this.items.clear();
        this.properties.clear();
        this.groups.clear();
    }

    /**
     * Tries the frame first as an Item and then as a Node3. A failed cast throws, the exception is
     * swallowed, and control falls through to the next check.
     */
    public boolean matches(Node2 frame) {
        boolean match;
        try {
            match = containsItem((Item)frame);
            if (match) {
                return true;
            }
        } catch (Exception ex) {}
        try {
            match = containsProperty((Node3)frame);
            if (match) {
                return true; }
                
        } catch (Exception ex) {}
        
        // When the frame itself is not stored, its group item decides. The feature is consulted
        // only when there is no group, so a non-null group that is absent returns false without
        // checking the feature.
        Item item = frame.getGroup();
        MapNode prop = frame.getFeature();
            
        if (item != null) {
            return containsItem(item);
        }
        if (prop != null) {
            return containsProperty(prop);
        }
            
        // Reached only when the frame has neither a group nor a feature. The result is then false.
        Logger.warn(Filter.keys[2], frame.getClass());
        
        return false;
    }
    
    public boolean containsItem(Item item) {
        return this.items.contains(item);
    }
    
    public boolean containsProperty(Node3 prop) {
        return this.properties.contains(prop);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void disable() {
        this.active = false;
    }

    public boolean isActive() {
        return this.active;
    }
    
    @Override
    public String toString() {
        return this.name;
    }
    
    @Override
    public boolean equals(Object o) {
        // Only the name is compared. The stored items, properties and active flag play no part.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Filter tag = (Filter) o;
        return Objects.equals(name, tag.name);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the name. A null name hashes to 0.
        return name != null ? name.hashCode() : 0;
    }
    
    @Override
    public int compareTo(Object o) {
        final Filter e = (Filter)o;
        // Requires a Filter argument and a non-null name on this filter. Otherwise the cast or the
        // call on name throws.
        return this.name.compareTo(e.getName());
    }

    /**
     * Writes the name as an attribute, then an optional item list, then one element per topic that
     * has at least one stored property.
     */
    void save(TagWriter writer) {
        final String[] m = Filter.keys;
        writer.startObject(m[1]);
        writer.attribute(m[7], name);

        if (items.size() > 0) {
            writer.startObject(m[8]);

            StringBuilder sb = new StringBuilder();
            for (Item i : items) {
                // Every name is followed by a comma, so two items named a and b produce "a,b,".
                sb.append(i.getName()).append(',');
            }
            writer.text(sb.toString());

            writer.closeObject(m[0]);
        }
        
        for (Topic g : this.groups) {
            StringBuilder sb = new StringBuilder();
            for (Node3 np : this.properties) {
                // Topics are compared by identity, so only properties carrying this exact topic
                // instance are listed under it.
                if (np.getTopic() == g) {
                    sb.append(np.getKey()).append(',');
                }
            }
            // A topic with no matching properties writes no element.
            if (sb.length() > 0) {
                final String[] n = Filter.keys;
                writer.startObject(n[5]);
                writer.attribute(n[3], g.getName());
                writer.text(sb.toString());
                writer.closeObject(n[9]);
            }
        }
        
        writer.closeObject(m[4]);
    }
    
    /**
     * Adds to the current contents rather than replacing them; call clear first for a fresh load.
     */
    void load(Node node) {
        Node card = node.findElement(keys[0]);
        if (card != null) {
            MenuTree2 tree = Session2.getRootCatalog();
            List<String> seq = Splitter.split(card.getValue(), ',');

            for (String uid : seq) {
                Item item = tree.findItem(uid);
                // An unknown item name is logged and skipped, and loading continues with the rest.
                if (item == null) {
                    AppLogger.logNotFound(uid);
                } else {
                    this.addItem(item);
                }
            }
        }
        
        for (Node e : node.getElementsByName(keys[9])) {
            Topic gr;
            // Without a session, a missing topic can be created by findOrCreate. With a session,
            // resolution depends on lookupEntry, which may return null.
            if (this.session == null) {
                gr = Topic.findOrCreate(e.getAttributeOrDefault(keys[10], ""));
            } else {
                gr = this.session.lookupEntry(e.getAttributeOrDefault(keys[10], ""));
            }
            
            // An unresolved topic skips its whole element, including all of its property keys.
            if (gr != null) {
                List<String> props = Splitter.split(e.getValue(), ',');
                for (String p : props) {
                    Node3 prop = gr.getOrCreateEntry(p);
                    if (prop == null) {
                        AppLogger.logSource(gr, p);
                    } else {
                        this.addProperty(prop);
                    }
                }
            }
            
        }
    }
    
    /**
     * Returns the live set, so changes made by the caller change this filter.
     */
    public Set<Item> getItems() {return this.items;}

    public Set<Node3> getProperties() {return this.properties;}
}
