package app.tree;

import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The levels published for the nodes of a session's trees, per tree and column. A change without a level
 * marks the stored level stale until {@link #flush()} drops it; {@link #clear()} forgets all levels.
 * The static holders are the ones of a normal run.
 */
public class EventBus {
    private static final Messages[] CURRENT = new Messages[0];

    private final Map<List<Object>, Object> levels = new HashMap<>();
    private final Set<List<Object>> stale = new HashSet<>();
    private final UndoHistory history = new UndoHistory();

    /** Holder: non-null while the program runs normally. */
    public static Messages[] current() {
        return CURRENT;
    }

    public static Messages[] getMessages() {
        return CURRENT;
    }

    private static List<Object> key(AuditDetail tree, Column column, Object node) {
        return Arrays.asList(tree, column, node);
    }

    private synchronized Object stored(AuditDetail tree, Column column, Object node) {
        return levels.get(key(tree, column, node));
    }

    public synchronized void notifyChange(MapNode node, AuditDetail tree, Column column, ApiLevel level) {
        List<Object> k = key(tree, column, node);
        levels.put(k, level);
        stale.remove(k);
    }

    public synchronized void notifyChange(Item item, AuditDetail tree, Column column, Appearance appearance) {
        List<Object> k = key(tree, column, item);
        levels.put(k, appearance);
        stale.remove(k);
    }

    /** Marks the level of a node stale. */
    public synchronized void notifyChange(Node2 node, AuditDetail tree, Column column) {
        stale.add(key(tree, column, node));
    }

    public void notifyChange(AuditDetail tree, Column column, Item item) {
        notifyChange(item, tree, column);
    }

    /** The level published for a node, or UNK (pending) when none is. */
    public ApiLevel appearanceOf(AuditDetail tree, Column column, MapNode node) {
        Object level = stored(tree, column, node);
        return level instanceof ApiLevel ? (ApiLevel) level : ApiLevel.UNK;
    }

    public Appearance appearanceOf(AuditDetail tree, Column column, Item item) {
        Object level = stored(tree, column, item);
        return level instanceof Appearance ? (Appearance) level : Appearance.UNK;
    }

    /** The level that decides a node's cell: pending while its published level is stale. */
    public ApiLevel resolveGate(AuditDetail tree, Column column, MapNode node) {
        synchronized (this) {
            if (stale.contains(key(tree, column, node)))
                return ApiLevel.UNK;
        }
        return appearanceOf(tree, column, node);
    }

    /** Whether an item is applicable in a column: its published level is not NA. */
    public boolean check(AuditDetail tree, Column column, Item item) {
        return appearanceOf(tree, column, item) != Appearance.NA;
    }

    /** The node whose value stands for the given one: none forwards its value here. */
    public Item resolve(Item item, AuditDetail tree, Column column) {
        return null;
    }

    public Node3 resolve(MapNode node, AuditDetail tree, Column column) {
        return null;
    }

    /** Marks, per tree, the items that have a level in one of the given columns, and their parents. */
    public synchronized void register(Map<AuditDetail, BitSet> visibility, List<Column> columns) {
        for (Map.Entry<List<Object>, Object> e : levels.entrySet()) {
            List<Object> k = e.getKey();
            BitSet bits = visibility.get(k.get(0));
            if (bits == null || !columns.contains(k.get(1)) || !(k.get(2) instanceof Item) || e.getValue() == Appearance.UNK)
                continue;
            for (Item item = (Item) k.get(2); item != null && !bits.get(item.getIndex()); item = item.getParent())
                bits.set(item.getIndex());
        }
    }

    /** Drops the stale levels. */
    public synchronized void flush() {
        for (List<Object> k : stale)
            levels.remove(k);
        stale.clear();
    }

    public synchronized void clear() {
        levels.clear();
        stale.clear();
    }

    /** The edit history of the session's windows. */
    public UndoHistory getUndoHistory() {
        return history;
    }

    /** Starts a window's editing with an empty history. */
    public void initialize() {
        history.clear();
    }

    public void dispose() {
        history.clear();
    }
}
