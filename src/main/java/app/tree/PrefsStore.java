/*
 * Reads and writes string settings in the Java Preferences store, under this class's package node
 * or a child node found by path. Session values sit in a weak map from session to full key,
 * checked before the store and written along with it, so a value set during a session wins for
 * that session and is also saved for later ones. Store errors never reach callers: reads give the
 * default and writes are logged.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.prefs.Preferences;

/**
 * The user's stored preferences: plain keys, keys under a named node, and keys that
 * belong to the open session (kept for the session and remembered for the next one).
 * A null key is an absent one: lookups give the default, stores are skipped.
 */
final class PrefsStore {

    /**
     * Weak keys let a session's values go once the session itself is no longer reachable. Full
     * keys join path and key with a slash, or use the key alone when there is no path.
     */
    private static final Map<Object, Map<String, String>> sessionValues = new WeakHashMap<>();

    private static Preferences root() {
        return Preferences.userNodeForPackage(PrefsStore.class);
    }

    /**
     * A null or empty path means the package node itself.
     */
    private static Preferences node(String path) {
        if (path == null || path.isEmpty()) {
            return root();
        }
        // Doubled slashes are collapsed, then leading and trailing slashes are stripped, so
        // "//a//b/" becomes "a/b" and is resolved relative to the package node.
        return root().node(path.replace("//", "/").replaceAll("^/+|/+$", ""));
    }

    static String getString(String key, String defaultValue) {
        return getNodeString(null, key, defaultValue);
    }

    static void putString(String key, String value) {
        putNodeString(null, key, value);
    }

    static String getNodeString(String path, String key, String defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        try {
            // A malformed path or a failing store throws a runtime exception, which is turned into
            // the default.
            return node(path).get(key, defaultValue);
        } catch (RuntimeException ex) {
            return defaultValue;
        }
    }

    static void putNodeString(String path, String key, String value) {
        if (key == null) {
            return;
        }
        try {
            Preferences node = node(path);
            // A null value removes the key, so later reads give their default.
            if (value == null) {
                node.remove(key);
            } else {
                node.put(key, value);
            }
        } catch (RuntimeException ex) {
            AppLogger.logThrowable(ex);
        }
    }

    static String getStringFrom(Session session, String key, String defaultValue) {
        return getSubStringFrom(session, null, key, defaultValue);
    }

    static void putStringFrom(Session session, String key, String value) {
        putSubStringFrom(session, null, key, value);
    }

    static String getSubStringFrom(Session session, String path, String key, String defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        synchronized (sessionValues) {
            Map<String, String> values = session == null ? null : sessionValues.get(session);
            String full = path == null ? key : path + '/' + key;
            // A session value only wins when it is not null; a null put falls back to the store,
            // where the same put has removed the key.
            if (values != null && values.get(full) != null) {
                return values.get(full);
            }
        }
        // The store is read outside the lock, so the lock only guards the session map.
        return getNodeString(path, key, defaultValue);
    }

    static void putSubStringFrom(Session session, String path, String key, String value) {
        if (key == null) {
            return;
        }
        if (session != null) {
            synchronized (sessionValues) {
                // The session map keeps nulls too, and the value is always written through to the
                // store as well.
                sessionValues.computeIfAbsent(session, s -> new HashMap<>()).put(path == null ? key : path + '/' + key, value);
            }
        }
        putNodeString(path, key, value);
    }

    static int getLevel() {
        return DisplayLevel.getLevel();
    }

    static String getLabel() {
        return DisplayLevel.getLabel();
    }
}
