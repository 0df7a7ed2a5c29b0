/*
 * Keeps one Registry2 per name in a class-wide synchronized registry, plus a public current entry
 * that select switches to the entry named after a topic. register returns the existing entry for a
 * known name and otherwise creates and stores one; a null name gives a fresh entry that is never
 * stored, which is how the three constants below are made. The class also exposes the login user,
 * the local host name, and Session2's primary store and root catalogue.
 */
package app.tree;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of named environment entries (roles and rule environments); one of them is current.
 */
public class Registry2 {

    /**
     * Insertion-ordered, so allNames lists names in the order they were first registered. It is
     * guarded by the class lock taken in register and allNames.
     */
    private static final Map<String, Registry2> entries = new LinkedHashMap<String, Registry2>();

    /**
     * These null-named entries are not in the map, so they never appear in allNames and register
     * never returns them.
     */
    public static final Registry2 DEFAULT_ENTRY = Registry2.register(null);
    public static final Registry2 ADMIN = Registry2.register(null);
    public static final Registry2 MOD = Registry2.register(null);
    public static Registry2 current = DEFAULT_ENTRY;

    private final String name;

    private Registry2(String name) {
        this.name = name;
    }

    public static synchronized Registry2 register(String name) {
        if (name == null) return new Registry2(null);
        Registry2 entry = entries.get(name);
        if (entry == null) {
            entry = new Registry2(name);
            entries.put(name, entry);
        }
        return entry;
    }

    /**
     * A copy, so callers can change it without touching the registry.
     */
    public static synchronized List<String> allNames() { return new ArrayList<String>(entries.keySet()); }
    public static List<String> getNames() { return allNames(); }
    public static DependencyGraph getPrimaryStore() { return Session2.getPrimaryStore(); }
    public static MenuTree2 getRootCatalog() { return Session2.getRootCatalog(); }
    public static String getUser() { return System.getProperty("user.name", ""); }
    public static String getServer() {
        try {
            // Any failure to resolve the local host gives an empty string rather than an
            // exception.
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return "";
        }
    }

    /** Makes the entry named after the topic current, registering it if new. */
    public static void select(Topic topic) {
        if (topic != null && topic.getName() != null) {
            // A repeated name reuses the registered entry, so the same topic name always yields
            // the same instance. A null topic or name leaves current unchanged.
            current = register(topic.getName());
        }
    }

    public String getName() { return name; }
    public String key() { return name; }

    public String toString() { return name; }
}
