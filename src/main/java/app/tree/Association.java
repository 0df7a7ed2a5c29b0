/*
 * Pairs a Node3 target with the AuditDetail that owns it, and carries tags, a required flag and a
 * suppressed flag. Every slot registers itself in a static list; getAll copies that list under its
 * lock, and unlink prunes it by owner.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The slot of a node in an audit record: the node it stands for and the record that owns it.
 */
public class Association {

    /**
     * Guarded by its own monitor; an entry stays until unlink removes its owner, so the list keeps
     * every slot ever made reachable until then.
     */
    private static final List<Association> all = new ArrayList<Association>();

    private final Node3 target;
    private final AuditDetail owner;
    private final TagSet tags = new TagSet();
    private boolean primaryKey;
    private boolean suppressed;

    public Association(Node3 target, AuditDetail owner) {
        this.target = target;
        this.owner = owner;
        synchronized (all) {
            // Registration happens in the constructor, so a slot is listed as soon as it exists,
            // before its tags or flags are set.
            all.add(this);
        }
    }

    public static List<Association> getAll() {
        synchronized (all) {
            // Returns a snapshot, so callers can iterate it while other threads add or unlink
            // slots.
            return new ArrayList<Association>(all);
        }
    }

    /** Drops the slots of an audit detail that is removed. */
    public static void unlink(AuditDetail owner) {
        synchronized (all) {
            // Owners are compared by identity, not with equals.
            all.removeIf(a -> a.owner == owner);
        }
    }

    public Node3 getTarget() { return target; }
    public AuditDetail getOwner() { return owner; }
    /**
     * Either side may be null; getLabel then gives an empty string when the target is missing.
     */
    public boolean isPresent() { return target != null && owner != null; }

    /** The entity (audit detail) the slot belongs to. */
    public AuditDetail getEntity() { return owner; }
    /** What the slot stands for among its entity's keys. */
    public Object getKey() { return target; }
    public void enable() { suppressed = false; }
    public void disable() { suppressed = true; }
    public boolean isSuppressed() { return suppressed; }
    public TagSet getTags() { return tags; }
    public void setPrimaryKey(boolean primaryKey) { this.primaryKey = primaryKey; }
    /**
     * Reports the primary-key flag set by setPrimaryKey.
     */
    public boolean isRequired() { return primaryKey; }
    /**
     * compact picks the short name; otherwise the display name is used.
     */
    public String getLabel(boolean compact) { return target == null ? "" : compact ? target.getName() : target.getDisplayName(); }
}
