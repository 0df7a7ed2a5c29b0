/*
 * Extends MemberRegistry and adds two static lookups, the root catalog and all entries, both
 * passed straight through to Session2.
 */
package app.tree;

import java.util.List;

/**
 * The registry of symbol items as its callers name it: the MemberRegistry, with the root catalog
 * of menu items beside it.
 */
public class ItemRegistry extends MemberRegistry {

    public static MenuTree2 getRootCatalog() { return Session2.getRootCatalog(); }

    public static List<Item> getAllEntries() { return Session2.getAllEntries(); }
}
