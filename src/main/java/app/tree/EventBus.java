/*
 * Keeps a session's published levels behind one lock: node levels in a map keyed by tree, column
 * and node, item levels and item choices in the StateCache, and node choices in per-plane
 * LinkIndex entries. A change reported without a level only marks its key stale, and resolveGate
 * answers UNK for that key until a change with a level clears the mark or flush() drops the stored
 * level. The undo history sees item changes only after initialize() has attached it to the
 * StateCache.
 */
package app.tree;

import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The session's modules: the levels published for the nodes of its trees, per tree and column, the items and
 * nodes chosen in each plane, and the edit history of its windows. A change without a level
 * marks the stored level stale until {@link #flush()} drops it; {@link #clear()} forgets all levels.
 * The static holders are the ones of a normal run.
 */
public class EventBus {
    private static final Messages[] CURRENT = new Messages[0];

    /**
     * Node levels keyed by the list from key(); a value is read back only when it is an ApiLevel.
     */
    private final Map<List<Object>, Object> levels = new HashMap<>();
    /**
     * Node and item keys reported changed without a new level; flush() removes their levels and
     * empties this set.
     */
    private final Set<List<Object>> stale = new HashSet<>();
    private final UndoHistory history = new UndoHistory();
    /**
     * This class never adds to it; entries come through the map getLinkMap() returns.
     */
    private final Map<PlaneKey, LinkIndex> links = new HashMap<>();
    /** The store of the items' levels and of the items chosen per plane. */
    private final StateCache states;

    public EventBus(Session session) {
        this.states = new StateCache(session);
    }

    /** Holder: non-null while the program runs normally. */
    public static Messages[] current() {
        return CURRENT;
    }

    public static Messages[] getMessages() {
        return CURRENT;
    }

    /**
     * Arrays.asList compares element by element, so keys built from equal tree, column and node
     * match in the maps and the stale set.
     */
    private static List<Object> key(AuditDetail tree, Column column, Object node) {
        return Arrays.asList(tree, column, node);
    }

    private synchronized Object stored(AuditDetail tree, Column column, Object node) {
        return levels.get(key(tree, column, node));
    }

    /**
     * Storing a level also clears any stale mark, so resolveGate answers this level again.
     */
    public synchronized void notifyChange(MapNode node, AuditDetail tree, Column column, ApiLevel level) {
        List<Object> k = key(tree, column, node);
        levels.put(k, level);
        stale.remove(k);
    }

    /**
     * The item's level goes to the StateCache, not to levels; only its stale mark is handled here.
     */
    public synchronized void notifyChange(Item item, AuditDetail tree, Column column, ApiLevel appearance) {
        stale.remove(key(tree, column, item));
        states.putState(tree, column, item, appearance);
    }

    /** Marks the level of a node stale. */
    public synchronized void notifyChange(Node2 node, AuditDetail tree, Column column) {
        // The old level stays readable through appearanceOf until flush() removes it.
        stale.add(key(tree, column, node));
    }

    public void notifyChange(AuditDetail tree, Column column, Item item) {
        // Resolves to the (Node2, AuditDetail, Column) overload, the only one of that shape, so it
        // marks the item's key stale.
        notifyChange(item, tree, column);
    }

    /** The level published for a node, or UNK (pending) when none is. */
    public ApiLevel appearanceOf(AuditDetail tree, Column column, MapNode node) {
        // A missing key gives null, which fails the instanceof test and yields UNK.
        Object level = stored(tree, column, node);
        return level instanceof ApiLevel ? (ApiLevel) level : ApiLevel.UNK;
    }

    public synchronized ApiLevel appearanceOf(AuditDetail tree, Column column, Item item) {
        return states.getState(tree, column, item);
    }

    /** The level that decides a node's cell: pending while its published level is stale. */
    public ApiLevel resolveGate(AuditDetail tree, Column column, MapNode node) {
        synchronized (this) {
            // A stale key answers UNK even while the old level is still stored.
            if (stale.contains(key(tree, column, node)))
                return ApiLevel.UNK;
        }
        return appearanceOf(tree, column, node);
    }

    /** Whether an item is applicable in a column: its published level is not NA. */
    public boolean check(AuditDetail tree, Column column, Item item) {
        // UNK counts as applicable: only an explicit NA makes this false.
        return appearanceOf(tree, column, item) != ApiLevel.NA;
    }

    /** The item chosen below the given one in the plane of the tree and column, or null. */
    public synchronized Item resolve(Item item, AuditDetail tree, Column column) {
        return states.selectBest(item, tree, column);
    }

    /** The node chosen below the given one in the plane of the tree and column, or null. */
    public synchronized Node3 resolve(MapNode node, AuditDetail tree, Column column) {
        LinkIndex index = links.get(new PlaneKey(tree, column));
        return index == null ? null : index.lookup(node);
    }

    /** The constraints a database's schema reads (an item or node for what a selector picks): no part of the program asks for them. */
    public void addItem(AuditDetail tree, Selector scope, Item item) { }

    public void addNode(AuditDetail tree, Selector scope, MapNode node) { }

    /** The levels published for items, by tree, column and item. */
    public synchronized Map<StateKey, ApiLevel> getEntryMap() {
        return states.getStates();
    }

    /** The store itself, which a document's load and save read and write. */
    StateCache getStateStore() {
        return states;
    }

    public Map<PlaneKey, PlaneEntry> getJoinMap() {
        return states.getEntries();
    }

    public Map<PlaneKey, LinkIndex> getLinkMap() {
        // Returns the live map, so entries put into it are what resolve(MapNode, ...) reads.
        return links;
    }

    /** The levels published for nodes, by tree, column and node. */
    public synchronized Map<ScopeKey, ApiLevel> getCollectionMap() {
        // A new map on each call with only the ApiLevel values, so edits to it leave the bus
        // unchanged.
        Map<ScopeKey, ApiLevel> map = new HashMap<>();
        for (Map.Entry<List<Object>, Object> e : levels.entrySet()) {
            List<Object> k = e.getKey();
            if (e.getValue() instanceof ApiLevel)
                map.put(new ScopeKey((AuditDetail) k.get(0), (Column) k.get(1), (Node3) k.get(2)), (ApiLevel) e.getValue());
        }
        return map;
    }

    /** Marks, per tree, the items that have a level in one of the given columns, and their parents. */
    public synchronized void register(Map<AuditDetail, BitSet> visibility, List<Column> columns) {
        states.collectBits(visibility, columns);
    }

    /** Drops the stale levels. */
    public synchronized void flush() {
        // Item keys are dropped from the StateCache and all others from levels, matching where
        // each kind was stored.
        for (List<Object> k : stale) {
            if (k.get(2) instanceof Item)
                states.removeState((AuditDetail) k.get(0), (Column) k.get(1), (Item) k.get(2));
            else
                levels.remove(k);
        }
        stale.clear();
    }

    /** Discards the changes: the items' levels go back to those last saved. */
    public synchronized void clear() {
        levels.clear();
        stale.clear();
        // Node levels are simply emptied; only the StateCache goes back to its saved state.
        states.restoreState();
    }

    /** The edit history of the session's windows. */
    public UndoHistory getUndoHistory() {
        return history;
    }

    /** Starts a window's editing with an empty history that records the changes of the items' levels. */
    public void initialize() {
        // Emptied before it becomes the StateCache listener, so it holds only the changes made
        // from here on.
        history.clear();
        states.setListener(history);
    }

    public void dispose() {
        history.clear();
    }
}
