/*
 * Keeps three static, synchronized maps: the groups by name, the labels mapped to group names, and
 * each group's action. register fills the first two and apply fills the third. The lookups return
 * copies of keys or values, so callers can iterate over them without holding the lock. Names and
 * labels are matched without regard to case.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The loaded rule groups (topics) by name, the other names they can be found under (their labels),
 * and the action that makes each group current.
 */
public class RuleRegistry {

    /**
     * Case-insensitive TreeMap, so "Risk" and "risk" are one key, and getGroups lists groups
     * sorted by name.
     */
    private static final Map<String, Topic> groups = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private static final Map<String, String> aliases = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Keyed by the group object itself, so lookups rely on Topic's equals and hashCode.
     */
    private static final Map<Topic, GroupAction> actions = new HashMap<>();

    /** Registers the group under its name and, where it has one that differs, under its label. */
    public static synchronized void register(Topic group) {
        if (group == null || group.getName() == null)
            return;
        groups.put(group.getName(), group);
        String label = group.getLabel();
        // A label equal to the name, ignoring case, adds no alias; a later group with the same
        // label replaces the earlier alias entry.
        if (label != null && !label.isEmpty() && !label.equalsIgnoreCase(group.getName()))
            aliases.put(label, group.getName());
    }

    /** Attaches to the group the action that makes it current. */
    public static synchronized void apply(Topic group, GroupAction action) {
        if (group != null)
            actions.put(group, action);
    }

    public static synchronized Collection<String> aliasNames() {
        return new ArrayList<>(aliases.keySet());
    }

    /** @return the name of the group known under that alias, or null */
    public static synchronized String resolveAlias(String alias) {
        return alias == null ? null : aliases.get(alias);
    }

    public static synchronized boolean isRegistered(String name) {
        return name != null && groups.containsKey(name);
    }

    /** @return whether the group's action is enabled */
    public static synchronized boolean isEnabled(Topic group) {
        // A group with no attached action counts as disabled.
        GroupAction action = actions.get(group);
        return action != null && action.isEnabled();
    }

    /** The registered groups, by name. */
    static synchronized List<Topic> getGroups() {
        return new ArrayList<>(groups.values());
    }
}
