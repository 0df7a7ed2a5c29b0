package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A profile: the abilities, classes and scored entries read from its rule files, with the files it came from.
 */
public class ProfileStore {

    private final List<File> files = new ArrayList<File>();
    private final List<Ability> abilities = new ArrayList<Ability>();
    private final List<Ability> classes = new ArrayList<Ability>();
    private final List<Object> filters = new ArrayList<Object>();
    private final Map<Ability, Map<Account, double[]>> scores = new LinkedHashMap<Ability, Map<Account, double[]>>();
    private final Map<Ability, List<Account>> tags = new HashMap<Ability, List<Account>>();
    private Ability current;
    private final Map<Account, Map<String, EntryValue>> lookups = new HashMap<Account, Map<String, EntryValue>>();

    public void addFile(File file) { files.add(file); }
    public List<File> getFiles() { return files; }
    public void attach(File file) { addFile(file); }
    public void loadFile(File file) { addFile(file); }
    public File getPath() { return files.isEmpty() ? null : files.get(files.size() - 1).getParentFile(); }
    public List<Object> getFilters() { return filters; }
    public int getActiveCount() { return abilities.size(); }

    public void addAbility(Ability ability) {
        if (!abilities.contains(ability)) {
            abilities.add(ability);
        }
    }
    public void startAbility(Ability ability) {
        addAbility(ability);
        current = ability;
    }
    public boolean addClass(Ability node) {
        if (classes.contains(node)) {
            return false;
        }
        return classes.add(node);
    }

    /** Records the score of the ability for the account; inactive entries are kept out. */
    public void addEntry(Ability ability, Account account, double multiplier, Alias alias, int[] values, boolean inactive) {
        if (inactive || ability == null) {
            return;
        }
        Map<Account, double[]> map = scores.get(ability);
        if (map == null) {
            map = new LinkedHashMap<Account, double[]>();
            scores.put(ability, map);
        }
        double[] row = new double[values == null ? 0 : values.length];
        for (int i = 0; i < row.length; i++) {
            row[i] = values[i] * multiplier;
        }
        map.put(account, row);
    }

    public void applyRule(Ability cls, Account account, double threshold, Alias alias, int[] rules, boolean invert) {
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
        list.add(account);
        addClass(cls);
    }

    public boolean hasTag(Ability cls, Account account) {
        List<Account> list = tags.get(cls);
        if (list == null) {
            return false;
        }
        for (Account a : list) {
            if (a == account || a != null && a.covers(account)) {
                return true;
            }
        }
        return false;
    }

    public Map<Account, double[]> scoresFor(Ability ability) {
        Map<Account, double[]> map = scores.get(ability);
        return map == null ? new HashMap<Account, double[]>() : map;
    }

    /** Adds an entry for each account scored on an ability at or under the root, counted by the weight. */
    public void collectInto(List<MeasureEntry> out, float weight, Ability root) {
        for (Map.Entry<Ability, Map<Account, double[]>> e : scores.entrySet()) {
            if (root == null || e.getKey() == root || e.getKey().isDescendantOf(root)) {
                for (Account account : e.getValue().keySet()) {
                    out.add(new MeasureEntry(e.getKey(), account, weight));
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
        map.put(key, value);
    }

    public void clearAll() {
        abilities.clear();
        lookups.clear();
        classes.clear();
        scores.clear();
        tags.clear();
        filters.clear();
        current = null;
    }
}
