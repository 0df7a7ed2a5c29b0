/*
 * Resolves names while parsing a setting. Default lists come from the session (model nodes,
 * network-status columns, task-queue folders and items), the lookup registry and the catalog.
 * Named groups are looked up in a map and returned only if every member has the requested type.
 * The hint, slot, asset and element lists are held here and returned directly, so callers fill
 * them in place.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the names in a setting are resolved against: the session's model, columns, folders and
 * nodes, the registered types and boards, and the named groups the setting itself defines.
 */
public class ParseContext {

    private final Session session;
    /**
     * Group lists keyed by name, read only through group.
     */
    private final Map<String, List<?>> groups = new HashMap<>();
    private final List<Alias> hints = new ArrayList<>();
    private final List<SlotEntry> slots = new ArrayList<>();
    private final List<Asset> assets = new ArrayList<>();
    private final List<Element> elements = new ArrayList<>();

    public ParseContext(Session session) {
        this.session = session;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> group(String name, Class<T> type) {
        // An unknown name returns null, and so does a group with any member of another type, so
        // callers cannot tell the two apart; an empty group passes the check and is returned.
        List<?> g = groups.get(name);
        if (g == null) return null;
        for (Object o : g) {
            if (!type.isInstance(o)) return null;
        }
        // The unchecked cast is backed by the loop above, which checked every element; the stored
        // list itself is returned, not a copy.
        return (List<T>) g;
    }

    public Model getModel() {
        return session.getModel();
    }

    public List<NamedItem> getAllTypes() {
        return LookupRegistry.getEntries();
    }

    public List<NamedItem> findTypeGroup(String name) {
        return group(name, NamedItem.class);
    }

    public List<Alias> getHintEntries() {
        return hints;
    }

    public List<AuditDetail> getDefaultNodes() {
        return getModel().getNodes();
    }

    public List<AuditDetail> findNodeGroup(String name) {
        return group(name, AuditDetail.class);
    }

    public List<Account> getBoards() {
        // A fresh list on each call, so callers may change it without touching the catalog.
        return new ArrayList<>(Catalog.all());
    }

    public List<Account> findBoardGroup(String name) {
        return group(name, Account.class);
    }

    public List<SlotEntry> getSlotEntries() {
        return slots;
    }

    public List<SlotEntry> findSlotGroup(String name) {
        return group(name, SlotEntry.class);
    }

    public List<Column> getAllColumns() {
        return session.getNetworkStatus().getItems();
    }

    public List<Column> findColumns(String name) {
        return group(name, Column.class);
    }

    /** @return the given columns that the session has, in the session's order */
    public List<Column> findColumnsAll(Collection<Column> columns) {
        // Order follows getAllColumns, not the argument; columns the session lacks are dropped.
        // Example: session columns A, B, C and the argument {C, A, X} give A, C.
        List<Column> result = new ArrayList<>();
        for (Column c : getAllColumns()) {
            if (columns.contains(c)) result.add(c);
        }
        return result;
    }

    public Column findColumn(String name) {
        return session.getNetworkStatus().findItem(name);
    }

    public List<Folder> getFolders() {
        return session.getTaskQueue().getGroups();
    }

    public List<Folder> findFolders(String name) {
        return group(name, Folder.class);
    }

    public List<Asset> getAssets() {
        return assets;
    }

    public List<Asset> findAssetGroup(String name) {
        return group(name, Asset.class);
    }

    public List<TreeNode3> getFilterEntries() {
        return session.getTaskQueue().getAllItems();
    }

    public List<Element> getElements() {
        return elements;
    }
}
