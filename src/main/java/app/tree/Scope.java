/*
 * Pairs a table node with one selected value and derives its relations on every call. getLinks
 * asks the project's menu builder for the matching components and wraps each one as a Relation.
 * getNodes reduces those relations to their distinct targets. Nothing is cached, so the results
 * follow the project's current state.
 */
package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** An item of the project seen under one selected value: the relations that bind it there. */
public class Scope {
    private final TreeNode3 table;
    private final NamedItem value;

    public Scope(TreeNode3 table, NamedItem value) {
        this.table = table;
        this.value = value;
    }

    public TreeNode3 getTable() {
        return table;
    }

    public NamedItem getValue() {
        return value;
    }

    /** the relations of the item under this value */
    public List<Relation> getLinks() {
        List<Relation> links = new ArrayList<Relation>();
        // Each call rebuilds the list from the menu builder; callers that loop should keep the
        // result.
        for (Candidate candidate : table.project.getMenuBuilder().componentsOfKind(table, value)) {
            links.add(Relation.of(candidate));
        }
        return links;
    }

    /** the nodes the relations lead to, each once, in order */
    public List<TreeNode3> getNodes() {
        // LinkedHashSet drops repeated targets while keeping first-seen order, so targets A, B, A
        // give A, B.
        Set<TreeNode3> nodes = new LinkedHashSet<TreeNode3>();
        for (Relation link : getLinks()) {
            nodes.add(link.getTargetNode());
        }
        return new ArrayList<TreeNode3>(nodes);
    }

    @Override
    public String toString() {
        // Without a value, the scope shows as its table.
        return value == null ? String.valueOf(table) : value.toString();
    }
}
