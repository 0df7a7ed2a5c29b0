/*
 * Keeps per-session level assignments keyed by audit detail, column and item, together with label
 * sets and choice entries keyed by the detail and column pair. Default levels are never stored, so
 * a missing entry and a default one read back the same.
 */
package app.tree;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The levels a session's assessment sets for items, per audit detail and column, with the label rules and the
 * item choices read with them.
 */
public class LevelRegistry {

    private static final Messages[] NO_MESSAGES = new Messages[0];

    private final Session session;
    private final Map<StateKey, ApiLevel> levels = new HashMap<>();
    private final Map<PlaneKey, Set<MapNode>> labels = new HashMap<>();
    private final Map<PlaneKey, PlaneEntry> choices = new HashMap<>();

    public LevelRegistry(Session session) {
        this.session = session;
    }

    /** Guard holder read by the serializer's loops: present while the program runs normally. */
    public static Messages[] getMessages() {
        return NO_MESSAGES;
    }

    /** @return the level set for the item, or the default level */
    public ApiLevel getLevel(AuditDetail detail, Column column, Item item) {
        ApiLevel level = levels.get(new StateKey(detail, column, item));
        // An absent entry reads back as ApiLevel.ANY.
        return level == null ? ApiLevel.ANY : level;
    }

    public void putLevel(Item item, AuditDetail detail, Column column, ApiLevel level) {
        StateKey key = new StateKey(detail, column, item);
        // Removing the entry on a default level keeps only non-default levels in the map, so
        // setting the default clears any earlier assignment.
        if (ApiLevel.isDefault(level))
            levels.remove(key);
        else
            levels.put(key, level);
    }

    public void setLevel(Item item, RootItem root, Column column, ApiLevel level) {
        // The root is passed where an AuditDetail is expected, so the entry is stored under the
        // same kind of key that putLevel uses.
        putLevel(item, root, column, level);
    }

    public void addLabel(AuditDetail detail, Column column, MapNode label) {
        // Labels are kept per plane in insertion order, each one once.
        labels.computeIfAbsent(new PlaneKey(detail, column), k -> new LinkedHashSet<>()).add(label);
    }

    /** Records the item as chosen in the plane of the detail and column (with the chain of groups above it). */
    void addChoice(AuditDetail detail, Column column, Item item) {
        // One PlaneEntry per detail and column pair is made on first use and then indexes every
        // later item chosen in that plane.
        choices.computeIfAbsent(new PlaneKey(detail, column), k -> new PlaneEntry(detail, column)).indexChain(item);
    }
}
