/*
 * Keeps a process-wide index of rule engines grouped by their location, with at most one engine
 * per label in each group, compared ignoring case. register adds or replaces entries, and lookup
 * and find read the groups back.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry to look up {@link RuleEngine} instances by key and label.
 */
public class AliasRegistry {

    private static final Map<String, List<RuleEngine>> index = new HashMap<>();

    /**
     * A new engine replaces any earlier engine in the same location whose label matches ignoring
     * case, and goes to the end of that location's list.
     */
    public static void register(RuleEngine engine) {
        if (engine == null) return;

        String key = engine.getLocation();
        List<RuleEngine> entry = index.get(key);
        if (entry == null) {
            entry = new ArrayList<>();
            index.put(key, entry);
        }
        String subkey = engine.getLabel();
        List<RuleEngine> stale = new ArrayList<>();
        for (RuleEngine item : entry) {
            if (subkey.equalsIgnoreCase(item.getLabel())) stale.add(item);
        }
        entry.removeAll(stale);
        entry.add(engine);
    }

    public static List<RuleEngine> lookup(String key) {
        return index.get(key);
    }

    public static RuleEngine find(String path, String key) {
        List<RuleEngine> name1 = index.get(path);
        if (name1 == null || name1.isEmpty()) return null;
        if (key == null || key.isEmpty()) return name1.get(0);
        for (RuleEngine item1 : name1) {
            if (key.equalsIgnoreCase(item1.getLabel())) return item1;
        }
        return null;
    }
}
