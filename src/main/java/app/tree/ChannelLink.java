/*
 * A directed link between two SlotEntry objects that owns mutable lists of child nodes and value
 * bindings. resolveTarget follows the link only from its own source, and bindingsFor narrows the
 * bindings to a lineage's branch.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A link of a channel: from its source entry to its target entry, with the children it brings
 * and the values it binds.
 */
public class ChannelLink {
    private final SlotEntry source;
    private final SlotEntry target;
    private final List<TreeNode3> children = new ArrayList<TreeNode3>();
    private final List<ValueHolder> bindings = new ArrayList<ValueHolder>();

    public ChannelLink(SlotEntry source, SlotEntry target) {
        this.source = source;
        this.target = target;
    }

    public List<TreeNode3> getChildren() {
        // The live list is returned, so callers add children through it.
        return children;
    }

    /** the target seen from an entry: the link's target when it starts there, else none */
    public SlotEntry resolveTarget(SlotEntry from) {
        // The source is matched by identity; from the target or any other entry the result is
        // null, so a link is never followed backwards.
        return from == source ? target : null;
    }

    /** the values the link binds for a lineage: those of the lineage's branch, or all */
    public Collection<ValueHolder> bindingsFor(Lineage ctx) {
        ValueHolder branch = ctx == null ? null : ctx.getBranch();
        // Without a lineage or a branch, the live bindings list itself is returned.
        if (branch == null) return bindings;
        List<ValueHolder> result = new ArrayList<ValueHolder>();
        for (ValueHolder holder : bindings) {
            // Keys are compared with ==, so equal but distinct key objects do not match.
            if (holder.getKey() == branch.getKey()) result.add(holder);
        }
        return result;
    }
}
