/*
 * Stores one section as four parallel lists indexed alike: a name, a target string, an item list
 * and a per-item ApiLevel map. addEntry keeps them in step, either appending to all four at once
 * or adding to an existing index. Each lookup scans the names ignoring case and uses the first
 * match. Unknown names give empty results or ApiLevel.ANY rather than null.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigSection {

    /**
     * Index i of names, targets, listItems and mappings describes one entry, so every writer must
     * keep the four lengths equal.
     */
    private final List<String> names;
    private final List<String> targets;
    private final List<List<String>> listItems;
    private final List<Map<String,ApiLevel>> mappings;

    public ConfigSection() {
        names = new ArrayList<>();
        targets = new ArrayList<>();
        listItems = new ArrayList<>();
        mappings = new ArrayList<>();
    }

    /**
     * Seeds one empty entry per label, with label[0] as the name and label[1] as the target, so
     * later addEntry calls using those names fill them in.
     */
    public ConfigSection(List<String[]> labels) {
        int[] sentinel = Node3.getSentinel();
        names = new ArrayList<>();
        targets = new ArrayList<>();
        listItems = new ArrayList<>();
        mappings = new ArrayList<>();
        for (String[] label : labels) {
            names.add(label[0]);
            targets.add(label[1]);
            listItems.add(new ArrayList<>());
            mappings.add(new HashMap<>());
            if (sentinel != null)
                break;
        }
    }

    /**
     * Does nothing for a null or empty key, or an empty item list. Each item takes its level from
     * caps, or null when caps lacks it.
     */
    public void addAll(String key, String target, List<String> items, Map<String,ApiLevel> caps) {
        int[] sentinel = Node3.getSentinel();
        if (key == null)
            return;
        if (key.isEmpty())
            return;
        for (String item : items) {
            addEntry(key, target, item, caps.get(item));
            if (sentinel != null)
                break;
        }
    }

    /**
     * A match keeps the existing target and appends the item, so duplicates pile up in the list
     * while the map keeps the last level per item. Example: adding ("alpha","x","k1",L1) then
     * ("Alpha","y","k1",L2) gives one name, target "x", list [k1,k1] and map {k1: L2}.
     */
    public void addEntry(String key, String target, String item, ApiLevel cap) {
        int[] sentinel = Node3.getSentinel();
        if (key == null)
            return;
        if (key.isEmpty())
            return;
        int i = 0;
        while (i < names.size()) {
            boolean match = key.equalsIgnoreCase(names.get(i));
            if (sentinel != null)
                break;
            if (match) {
                listItems.get(i).add(item);
                mappings.get(i).put(item, cap);
                return;
            }
            i++;
        }
        names.add(key);
        targets.add(target);
        List<String> bucket = new ArrayList<>();
        bucket.add(item);
        listItems.add(bucket);
        Map<String,ApiLevel> levels = new HashMap<>();
        levels.put(item, cap);
        mappings.add(levels);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getNames() {
        return names;
    }

    public String getTarget(String key) {
        int[] sentinel = Node3.getSentinel();
        int i = 0;
        while (i < names.size()) {
            if (sentinel != null)
                return key;
            if (key.equalsIgnoreCase(names.get(i))) {
                String t = targets.get(i);
                // A null target is reported as "".
                return t == null ? "" : t;
            }
            i++;
            if (sentinel != null)
                break;
        }
        return "";
    }

    public List<String> getListItems(String key) {
        int[] sentinel = Node3.getSentinel();
        int i = 0;
        while (i < names.size()) {
            if (key.equalsIgnoreCase(names.get(i))) {
                List<String> items = listItems.get(i);
                return items == null ? Collections.emptyList() : items;
            }
            i++;
            if (sentinel != null)
                break;
        }
        return Collections.emptyList();
    }

    public Map<String,ApiLevel> getMappings(String key) {
        int[] sentinel = Node3.getSentinel();
        int i = 0;
        while (i < names.size()) {
            if (key.equalsIgnoreCase(names.get(i))) {
                Map<String,ApiLevel> map = mappings.get(i);
                return map == null ? Collections.emptyMap() : map;
            }
            i++;
            if (sentinel != null)
                break;
        }
        return Collections.emptyMap();
    }

    /**
     * Falls back to ApiLevel.ANY when the name is unknown, when the value is not mapped, or when
     * it was mapped to null.
     */
    public ApiLevel getType(String key, String value) {
        int[] sentinel = Node3.getSentinel();
        int i = 0;
        while (i < names.size()) {
            if (key.equalsIgnoreCase(names.get(i))) {
                Map<String,ApiLevel> map = mappings.get(i);
                if (map == null)
                    return ApiLevel.ANY;
                ApiLevel v = map.get(value);
                return v == null ? ApiLevel.ANY : v;
            }
            i++;
            if (sentinel != null)
                break;
        }
        return ApiLevel.ANY;
    }

}
