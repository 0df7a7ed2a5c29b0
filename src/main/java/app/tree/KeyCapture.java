/*
 * Keeps a process-wide registry of captures, each created lazily the first time its name is asked
 * for. Inside each capture, every audit detail maps to a key-to-flag map that is also created on
 * its first request. Callers fill the returned maps directly.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * A named capture of entity keys: per entity (audit detail), the keys the schema sets for it under
 * that name, each with whether it is set.
 */
public class KeyCapture {
    /**
     * Read and filled only inside the synchronized named method.
     */
    private static final Map<String, KeyCapture> captures = new HashMap<String, KeyCapture>();

    private final Map<AuditDetail, Map<Object, Boolean>> keysByEntity = new HashMap<AuditDetail, Map<Object, Boolean>>();

    private KeyCapture() {
    }

    /** The capture of that name, made the first time it is named. */
    static synchronized KeyCapture named(String name) {
        KeyCapture capture = captures.get(name);
        if (capture == null) {
            capture = new KeyCapture();
            captures.put(name, capture);
        }
        return capture;
    }

    /** The keys captured for that entity. */
    public Map<Object, Boolean> forEntity(AuditDetail entity) {
        // Returns the live map, so entries the caller puts into it stay in the capture; a null
        // entity is accepted as a HashMap key.
        Map<Object, Boolean> keys = keysByEntity.get(entity);
        if (keys == null) {
            keys = new HashMap<Object, Boolean>();
            keysByEntity.put(entity, keys);
        }
        return keys;
    }
}
