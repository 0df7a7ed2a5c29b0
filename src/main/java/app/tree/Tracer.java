/*
 * Looks up the item bound under the context's source key and writes its ancestor chain, root
 * first, as one ListWriter2 entry per level; create returns null unless an Item is bound.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** Writes the path from the root to the item that the enclosing loop bound. */
public class Tracer {

    private final ReportContext context;
    private final Item item;

    private Tracer(ReportContext context, Item item) {
        this.context = context;
        this.item = item;
    }

    /** A tracer of the bound item, or null where no item is bound. */
    public static Tracer create(ReportContext context) {
        Object bound = context.getBound(context.getSourceKey());
        return bound instanceof Item ? new Tracer(context, (Item) bound) : null;
    }

    public void write() {
        List<Item> path = new ArrayList<>();
        // Inserting at index 0 puts the root first: item C under B under A gives [A, B, C],
        // written at levels 0, 1 and 2.
        for (Item node = item; node != null; node = node.getParent()) path.add(0, node);
        ListWriter2 writer = new ListWriter2(context);
        for (int level = 0; level < path.size(); level++) {
            writer.writeItem(level, path.get(level).toString());
        }
    }
}
