/*
 * Static name lookups for the entries that rule and ledger files mention. Most methods delegate to
 * Catalog, LookupRegistry, the primary store or the session of a model; createBoard alone adds a
 * new Account to Catalog when no board has that name. The nodes map is a static cache read under
 * the class lock and keyed by name only, so the session arguments play no part in the lookup.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates and finds the entries that rule and ledger files name: columns, boards, accounts,
 * classes, registry columns and tree nodes.
 */
public class EntryFactory {

    /**
     * Keyed by name alone and shared by all sessions; findNode reads it while holding the class
     * lock.
     */
    private static final Map<String, TreeNode3> nodes = new HashMap<String, TreeNode3>();

    public static Column create(Session session, String name) { return Column.fromName(session, name); }
    public static Account createBoard(String name) {
        // The lookup comes first, so repeated calls with one name return the same board; a null
        // name never creates one.
        Account board = Catalog.boardFor(name);
        if (board == null && name != null) {
            board = new Account(name, "", null);
            Catalog.add(board);
        }
        return board;
    }
    /**
     * createType, findColumn and findItem are the same LookupRegistry lookup under three names.
     */
    public static NamedItem createType(String name) { return LookupRegistry.find(name); }
    public static Account findAccount(String name) { return Catalog.find(name); }
    public static Account findBoard(String name) { return Catalog.boardFor(name); }
    /**
     * A null name returns null before the primary store is asked.
     */
    public static Ability findClass(String name) { return name == null ? null : Session2.getPrimaryStore().findNode(name); }
    public static Ability lookupNode(String name) { return findClass(name); }
    public static NamedItem findColumn(String name) { return LookupRegistry.find(name); }
    public static NamedItem findItem(String name) { return LookupRegistry.find(name); }
    public static synchronized TreeNode3 findNode(Session session, String name) { return name == null ? null : nodes.get(name); }
    public static TreeNode3 resolve(Session session, String name) { return findNode(session, name); }

    // The entries a setting names, resolved in the session the model belongs to.
    public static AuditDetail createItem(Model model, String name) { return model.getNode(name); }
    /**
     * These resolvers reach the session through the model's root, so the model needs a root whose
     * session is set.
     */
    public static Column createLevel(Model model, String name) { return sessionOf(model).getNetworkStatus().findItem(name); }
    public static Folder createContext(Model model, String name) { return sessionOf(model).getTaskQueue().findGroup(name); }
    public static TreeNode3 createFilter(Model model, String name) { return sessionOf(model).getTaskQueue().findItem(name); }
    /**
     * Assets and elements are built anew on each call rather than looked up; the asset gets a null
     * third argument.
     */
    public static Asset createAsset(Model model, String name) { return new Asset(sessionOf(model), name, null); }
    public static Element createElement(Model model, String name) { return new Element(name); }
    public static SlotEntry createSlot(Model model, String name) {
        // Channels are searched in Category3 declaration order and the first match wins: a name
        // found in two channels resolves to the one whose category is declared first. No match
        // returns null.
        for (Category3 kind : Category3.values()) {
            SlotEntry slot = sessionOf(model).getChannel(kind).findEntry(name);
            if (slot != null) return slot;
        }
        return null;
    }
    private static Session sessionOf(Model model) { return model.getRoot().session; }
}
