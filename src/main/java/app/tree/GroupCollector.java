/*
 * Takes the catalog entries that NodeCollector finds for the report context and gathers the
 * children of each into one list.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The entries of the groups a tag names: each named catalog entry's children. */
public class GroupCollector {

    private final List<Node2> entries = new ArrayList<>();

    private GroupCollector() {
    }

    public static GroupCollector of(ReportContext context) {
        GroupCollector collector = new GroupCollector();
        for (Node2 group : new NodeCollector(context).getEntries()) {
            // Each found entry is cast to Item to reach its children, which are appended in
            // collector order; duplicates are kept.
            collector.entries.addAll(((Item) group).getChildren());
        }
        return collector;
    }

    public List<Node2> getEntries() {
        // The live list is returned, so changes made by the caller show in later calls.
        return entries;
    }
}
