/*
 * Keeps one Alias object per name in two static registries: a list whose positions are the
 * aliases' indices, and a map by name. The method of registers a name on first use under a lock.
 * Lookups by id or through resolve never register. merge chooses between two aliases by level.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named alias with an index and a level; aliases are kept in a registry by name and index.
 */
public class Alias {

    private static final List<Alias> byIndex = new ArrayList<Alias>();
    private static final Map<String, Alias> byName = new HashMap<String, Alias>();

    /**
     * Declared after the registries, so they exist when of runs; this alias is registered first
     * and takes index 0.
     */
    public static final Alias DEFAULT = Alias.of("");

    private final String name;
    private final int index;
    private int level;
    private boolean enabled = true;

    private Alias(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /** @return the alias of that name, registered on first use; null for a null name */
    public static synchronized Alias of(String name) {
        if (name == null) {
            return null;
        }
        Alias alias = byName.get(name);
        if (alias == null) {
            // The new index is the current list size, so indices run 0, 1, 2 in order of first
            // use.
            alias = new Alias(name, byIndex.size());
            byIndex.add(alias);
            byName.put(name, alias);
        }
        return alias;
    }

    public static Alias forName(String name) { return of(name); }
    /**
     * Trims the name, unlike of, and gives null for a name that was never registered.
     */
    public static Alias resolve(String name) { return name == null ? null : byName.get(name.trim()); }
    public static synchronized Alias forId(int id) { return id >= 0 && id < byIndex.size() ? byIndex.get(id) : null; }

    public static Alias combine(Alias a, Alias b) { return merge(a, b); }

    /** @return the alias of the higher level; a missing one yields to the other */
    public static Alias merge(Alias a, Alias b) {
        if (a == null) return b;
        if (b == null) return a;
        // On equal levels the first alias wins.
        return b.level > a.level ? b : a;
    }

    public String getName() { return name; }
    public int getKey() { return index; }
    public String getLabel() { return name; }
    public String getDisplayName() { return name.isEmpty() ? "" : Messages.get(name); }
    public int getIndex() { return index; }
    public int getLevel() { return level; }
    public boolean isEnabled() { return enabled; }

    public String toString() { return name; }
}
