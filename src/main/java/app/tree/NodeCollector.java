/*
 * Reads a list of names from the report context and keeps the item found for each, in list order.
 * Names with no matching item are skipped.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The catalog entries a tag names in its text. */
public class NodeCollector {

    private final List<Node2> entries = new ArrayList<>();

    public NodeCollector(ReportContext context) {
        for (String name : new NameListReader(context).readList()) {
            Item item = context.findItem(name);
            if (item != null) entries.add(item);
        }
    }

    public List<Node2> getEntries() {
        return entries;
    }
}
