/*
 * Collects, per key in first-seen order, the distinct trimmed target keys; a null key, a null
 * target or a blank target is ignored.
 */
package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The links between catalog items read from the catalog: the keys of the targets of each key. */
class Linker {

    private final Map<String, List<String>> links = new LinkedHashMap<String, List<String>>();

    void link(String key, String target) {
        if (key == null || target == null || target.trim().isEmpty()) {
            return;
        }
        List<String> targets = links.computeIfAbsent(key, k -> new ArrayList<String>());
        // Comparing trimmed text makes " a" and "a" count as the same target.
        if (!targets.contains(target.trim())) {
            targets.add(target.trim());
        }
    }
}
