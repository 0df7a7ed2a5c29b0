/*
 * Collects one profile read from rule files: the files, abilities and classes in insertion order,
 * scores held in a hierarchical index, class tags per account, and lookup values. Scores go in
 * through addEntry and come out merged down the ability hierarchy through scoresFor, getValues and
 * collectInto. clearAll empties everything except the file list.
 */
package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A profile: the abilities, classes and scored entries read from its rule files, with the files it came from.
 */
public class ProfileStore {

    private final List<File> files = new ArrayList<File>();
    private final List<Ability> abilities = new ArrayList<Ability>();
    private final List<Ability> classes = new ArrayList<Ability>();
    private final List<Object> filters = new ArrayList<Object>();
    /** The scores per ability and account, merged down the ability hierarchy. */
    private NodeIndex scores = new NodeIndex();
    private final Set<Ability> scored = new LinkedHashSet<Ability>();
    private final Map<Ability, List<Account>> tags = new HashMap<Ability, List<Account>>();
    private Ability current;
    private final Map<Account, Map<String, EntryValue>> lookups = new HashMap<Account, Map<String, EntryValue>>();

    public void addFile(File file) { files.add(file); }
    public List<File> getFiles() { return files; }
    /**
     * attach and loadFile only append the file, the same as addFile.
     */
    public void attach(File file) { addFile(file); }
    public void loadFile(File file) { addFile(file); }
    /**
     * Gives the directory of the file added last, or null when no file has been added.
     */
    public File getPath() { return files.isEmpty() ? null : files.get(files.size() - 1).getParentFile(); }
    public List<Object> getFilters() { return filters; }
    /**
     * Counts the abilities added, not the scored ones.
     */
    public int getActiveCount() { return abilities.size(); }

    public void addAbility(Ability ability) {
        // The contains check keeps the list free of duplicates at the cost of a linear search.
        if (!abilities.contains(ability)) {
            abilities.add(ability);
        }
    }
    public void startAbility(Ability ability) {
        addAbility(ability);
        // The ability becomes current even if it was already listed.
        current = ability;
    }
    /**
     * Returns false for a class already present, so each class is listed once.
     */
    public boolean addClass(Ability node) {
        if (classes.contains(node)) {
            return false;
        }
        return classes.add(node);
    }

    /** Records the score of the ability for the account. */
    public void addEntry(Ability ability, Account account, double multiplier, Alias alias, int[] values, boolean inactive) {
        // A null ability records nothing.
        if (ability == null) {
            return;
        }
        // Scored abilities keep their first-insertion order, which sets the order in which
        // getValues and collectInto search them.
        scored.add(ability);
        // The ability is given a node in the index before its score is added.
        scores.ensureNode(ability);
        scores.add(ability, account, multiplier, alias, values, inactive);
    }

    public void applyRule(Ability cls, Account account, double threshold, Alias alias, int[] rules, boolean invert) {
        // An inverted rule removes one occurrence of the account from the class's tags; the class
        // stays listed, and the threshold, alias and rule values are not used.
        if (invert) {
            List<Account> list = tags.get(cls);
            if (list != null) {
                list.remove(account);
            }
            return;
        }
        List<Account> list = tags.get(cls);
        if (list == null) {
            list = new ArrayList<Account>();
            tags.put(cls, list);
        }
        // The same account can be added more than once, and one inverted rule removes only one of
        // those entries.
        list.add(account);
        addClass(cls);
    }

    public boolean hasTag(Ability cls, Account account) {
        List<Account> list = tags.get(cls);
        if (list == null) {
            return false;
        }
        for (Account a : list) {
            // An account matches when it is the tagged account itself or when a tagged account
            // covers it.
            if (a == account || a != null && a.covers(account)) {
                return true;
            }
        }
        return false;
    }

    /** The score vectors of the accounts scored on the ability or on an ability above it. */
    public Map<Account, ScoreVector> scoresFor(Ability ability) {
        // The index is reset before every lookup, and collectInto calls this once for each ability
        // it visits.
        scores.reset();
        HierarchyNode node = ability == null ? null : scores.lookup(ability);
        // A null or unindexed ability gives a fresh empty map.
        return node == null ? new HashMap<Account, ScoreVector>() : node.getMergedEntries();
    }

    /** The score vectors of the ability of that name, by account; empty for an unknown name. */
    public Map<Account, ScoreVector> getValues(String name) {
        // The first scored ability with that name is used; a null name matches nothing and gives
        // an empty map.
        for (Ability ability : scored) {
            if (name != null && name.equals(ability.getName())) {
                return scoresFor(ability);
            }
        }
        return new HashMap<Account, ScoreVector>();
    }

    /** Adds an entry for each account scored on an ability at or under the root, counted by the weight. */
    public void collectInto(List<MeasureEntry> out, float weight, Ability root) {
        for (Ability ability : scored) {
            // A null root selects every scored ability.
            if (root == null || ability == root || ability.isNestedIn(root)) {
                for (Account account : scoresFor(ability).keySet()) {
                    out.add(new MeasureEntry(ability, account, weight));
                }
            }
        }
    }

    /** Records the value a lookup table gives the account for the key. */
    public void addLookup(Account account, String key, EntryValue value) {
        Map<String, EntryValue> map = lookups.get(account);
        if (map == null) {
            map = new LinkedHashMap<String, EntryValue>();
            lookups.put(account, map);
        }
        // A later value for the same account and key replaces the earlier one but keeps the key's
        // first position in the order.
        map.put(key, value);
    }

    public void clearAll() {
        abilities.clear();
        lookups.clear();
        classes.clear();
        // The score index is replaced rather than emptied, and the file list is left as it is, so
        // getFiles and getPath still report the files read.
        scores = new NodeIndex();
        scored.clear();
        tags.clear();
        filters.clear();
        current = null;
    }
}
