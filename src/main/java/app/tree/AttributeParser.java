/*
 * Static lookups that first normalize a name, trimming it and treating a blank as absent, then
 * hand it to the registry, store or session collection that holds that kind of object. Many
 * methods only forward to one primary finder, so a change to that finder changes all of them. Tags
 * may be given by number or by name. Selectors split a list and sort each part into items or
 * types.
 */
package app.tree;

/**
 * Resolves the names written in documents, settings and tables to the model objects they
 * name. A null or blank name names nothing: the result is null, as for a name not found.
 */
public class AttributeParser {

    /**
     * Trimming makes "  x " and "x" find the same entry; an all-blank name becomes null, so every
     * lookup returns early without querying.
     */
    private static String clean(String name) {
        if (name == null) return null;
        String trimmed = name.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /** @return the lookup entry of that name */
    public static NamedItem parse(String name) {
        String n = clean(name);
        return n == null ? null : LookupRegistry.find(n);
    }

    public static NamedItem parseAttribute(String name) {
        return parse(name);
    }

    public static NamedItem lookupItem(String name) {
        return parse(name);
    }

    /** @return the tag named by its name or its numeric code */
    public static Tag parse(Session session, String expression) {
        String n = clean(expression);
        if (n == null) return null;
        try {
            // A whole-number text is read as a tag code; " 3 " becomes 3 after trimming and goes
            // to Tag.fromCode.
            return Tag.fromCode(Integer.parseInt(n));
        } catch (NumberFormatException e) {
            // Text that is not an integer is matched against tag names ignoring case; no match
            // gives null.
            for (Tag tag : Tag.values()) {
                if (tag.name().equalsIgnoreCase(n)) return tag;
            }
            return null;
        }
    }

    public static Tag findTag(Session session, String name) {
        return parse(session, name);
    }

    /**
     * @return the selection a comma separated list of item and type names makes
     */
    public static Selector parseSelector(Session session, String match) {
        // match must not be null, because split is called on it directly.
        java.util.List<Item> items = new java.util.ArrayList<>();
        java.util.List<Ability> types = new java.util.ArrayList<>();
        // Parts are not trimmed here, but findItem and findClass trim each one; an empty part
        // between two commas resolves to nothing and is dropped.
        for (String part : match.split(",")) {
            // A name that is both an item and a type counts only as an item: the item lookup runs
            // first and continue skips the type lookup. For "a, B", with a an item and B a type,
            // the result holds items [a] and types [B].
            Item item = findItem(part);
            if (item != null) {
                items.add(item);
                continue;
            }
            Ability type = findClass(part);
            if (type != null) {
                types.add(type);
            }
        }
        // The original text is kept next to the resolved lists, and the fourth list starts empty.
        return new Selector(match, items, types, new java.util.ArrayList<>());
    }

    /** @return the column entry of that name */
    public static NamedItem findColumn(String name) {
        String n = clean(name);
        // Resolves through the same LookupRegistry as parse, so column names and attribute names
        // share one namespace.
        return n == null ? null : LookupRegistry.find(n);
    }

    public static NamedItem parseColumn(String name) {
        return findColumn(name);
    }

    /** @return the session's column of that name */
    public static Column findColumn(Session session, String name) {
        String n = clean(name);
        // Session columns come from the session's network status, unlike the global overload;
        // session must not be null once the name is not blank.
        return n == null ? null : session.getNetworkStatus().findItem(n);
    }

    public static Column parseColumn(Session session, String name) {
        return findColumn(session, name);
    }

    public static Column parseRoot(Session scope, String name) {
        return findColumn(scope, name);
    }

    /** @return the type (class node) of that name */
    public static Ability findClass(String name) {
        String n = clean(name);
        // Types come from Session2's primary store, not from any session.
        return n == null ? null : Session2.getPrimaryStore().findNode(n);
    }

    public static Ability findType(String name) {
        return findClass(name);
    }

    /**
     * Forwards to findClass, so it resolves an Ability, not a Tag.
     */
    public static Ability parseTag(String name) {
        return findClass(name);
    }

    public static Ability lookupClass(String name) {
        return findClass(name);
    }

    public static Ability parseClassNode(String name) {
        return findClass(name);
    }

    /** @return the account of that name */
    public static Account findAccount(String name) {
        String n = clean(name);
        // Accounts are resolved through Catalog, independent of any session.
        return n == null ? null : Catalog.find(n);
    }

    public static Account parseAccount(String name) {
        return findAccount(name);
    }

    public static Account resolveStat(String name) {
        return findAccount(name);
    }

    public static Account parseLevel(String name) {
        return findAccount(name);
    }

    /** @return the item of that name */
    public static Item findItem(String name) {
        String n = clean(name);
        // Items come from Session2's global entries, not from a particular session.
        return n == null ? null : Session2.findEntry(n);
    }

    public static Item parseItem(String name) {
        return findItem(name);
    }

    /** @return the item of that name in the given catalogue */
    public static Item findItem(MenuTree2 lookup, String name) {
        String n = clean(name);
        // A null catalogue gives null instead of failing.
        return n == null || lookup == null ? null : lookup.findItem(n);
    }

    /** @return the session's node of that name */
    public static TreeNode3 findNode(Session session, String name) {
        String n = clean(name);
        // Nodes come from the session's task queue.
        return n == null ? null : session.getTaskQueue().findItem(n);
    }

    public static TreeNode3 resolveNode(Session session, String name) {
        return findNode(session, name);
    }

    public static TreeNode3 parseNode(Session session, String name) {
        return findNode(session, name);
    }

    /** @return the session's source of that name */
    public static AuditDetail resolveTarget(Session session, String name) {
        String n = clean(name);
        // Sources are resolved by session.findSource.
        return n == null ? null : session.findSource(n);
    }

    public static AuditDetail parseTarget(Session session, String name) {
        return resolveTarget(session, name);
    }

    /** @return the session's page of that name */
    public static Page findPage(Session session, String name) {
        String n = clean(name);
        // Pages come from the session's cleanup task.
        return n == null ? null : session.getCleanupTask().findPage(n);
    }

    public static Page parsePage(Session session, String name) {
        return findPage(session, name);
    }

    /** @return the session's audit detail of that name */
    public static AuditDetail findDetail(Session session, String name) {
        String n = clean(name);
        // Details come from the session's model, which findArm uses as well.
        return n == null ? null : session.getModel().getNode(n);
    }

    /** @return the capture of entity keys of that name */
    public static KeyCapture findKeyCapture(Session session, String name) {
        String n = clean(name);
        return n == null ? null : KeyCapture.named(n);
    }

    /** @return the arm of the rule tree whose root item has that name */
    public static ArmEntry findArm(Session session, String name) {
        AuditDetail detail = findDetail(session, name);
        // Only a detail that is a RootItem makes an arm; each call wraps it in a new ArmEntry, so
        // two calls return distinct objects with the same root item.
        return detail instanceof RootItem ? new ArmEntry((RootItem) detail) : null;
    }

    /** @return the entry of that name in the topic, made when the topic has none */
    public static Node3 create(Session session, Topic scope, String name) {
        String n = clean(name);
        // create may add an entry to the topic, while parseEntry only reads; a null topic gives
        // null in both.
        return n == null || scope == null ? null : scope.getOrCreateEntry(n);
    }

    /** @return the entry of that name in the topic */
    public static Node3 parseEntry(Session session, Topic scope, String name) {
        String n = clean(name);
        return n == null || scope == null ? null : scope.getEntry(n);
    }

    /** @return the chain of attributes that starts at the topic's entry of that name */
    public static Node3 findChain(Session session, Topic scope, String name) {
        Node3 entry = parseEntry(session, scope, name);
        // An entry that exists but is not a MapNode counts as no chain.
        return entry instanceof MapNode ? entry : null;
    }

    /** @return the skill of that name */
    public static SkillNode parseSkill(String name) {
        String n = clean(name);
        // Skills are resolved through SkillRegistry.
        return n == null ? null : SkillRegistry.find(n);
    }

    public static SkillNode resolveSkillNode(String name) {
        return parseSkill(name);
    }

    /** @return the ability of that (full or simple) name, searched from the root ability */
    public static Ability parseAbility(String name) {
        String n = clean(name);
        // The search starts at Ability.ROOT, so only abilities reachable through exported children
        // can be found.
        return n == null ? null : findAbility(Ability.ROOT, n);
    }

    private static Ability findAbility(Ability from, String name) {
        // A node matches by its full name or by any of its simple names; the comparison is exact
        // and case-sensitive.
        if (name.equals(from.getFullName()) || from.getNames().contains(name)) {
            return from;
        }
        // Depth-first in child order, so the first match wins: when two abilities share a simple
        // name, the one reached earlier is returned.
        for (Ability child : from.getExportedChildren()) {
            Ability found = findAbility(child, name);
            if (found != null) return found;
        }
        return null;
    }
}
