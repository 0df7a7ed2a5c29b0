/*
 * Keeps named string maps and creates each one on first access; insertion order is kept for the
 * map names and for the keys within each map.
 */
package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/** The named property maps of a node: each map name holds its own key/value pairs. */
public class AttributeStore {
    private final Map<String, Map<String, String>> maps = new LinkedHashMap<String, Map<String, String>>();

    public void put(String mapName, String key, String value) {
        getMap(mapName).put(key, value);
    }

    /** the map of that name, made empty on first use */
    public Map<String, String> getMap(String mapName) {
        // getMap never returns null and adds an empty map even on a read, so looking up a new name
        // leaves that name stored.
        Map<String, String> map = maps.get(mapName);
        if (map == null) {
            map = new LinkedHashMap<String, String>();
            maps.put(mapName, map);
        }
        return map;
    }
}
