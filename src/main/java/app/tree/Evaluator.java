/*
 * Thin wrapper over a Planner: evaluate and combine pass column, node, account and item straight
 * through and drop the filter and options arguments. scoreOf sums a TreeNode3 over all columns and
 * keeps whether that amount is marked; getState counts marked scores among a Node3's children.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates amounts and ratings of tree nodes through the session's Planner, for a column and
 * optional account, item and filters.
 */
public class Evaluator {

    private final Planner core;

    public Evaluator(Planner core) {
        this.core = core;
    }

    public Session getContext() { return core.getContext(); }
    public boolean isEmpty() { return core.isEmpty2(); }
    public void refresh() { core.reset(); }

    public Amount evaluate(Column column, TreeNode3 node, Account account, NamedItem item, Object filter, Object options) {
        return core.evaluate(column, node, account, item);
    }

    public Amount2 combine(Column column, TreeNode3 node, Account account, NamedItem item, Object filter, Object options) {
        return core.combine(column, node, account, item);
    }

    /** The relations of the candidate table, one for each candidate. */
    public List<Relation> getRecords() {
        List<Relation> records = new ArrayList<Relation>();
        for (Candidate candidate : core.getResults()) {
            records.add(Relation.of(candidate));
        }
        return records;
    }

    public Score scoreOf(Node2 node) {
        Object target = node;
        if (target instanceof TreeNode3) {
            Amount amount = core.evaluateSum(Column.ALL, (TreeNode3)target, null, null);
            // A null amount scores 0.0; a node that is not a TreeNode3 scores 0.0 unmarked.
            return new Score(amount == null ? 0.0 : amount.getValue(), Amount.isMarked(amount));
        }
        return new Score(0.0, false);
    }

    /** How many of the node's children have a marked score: none, some or all. */
    public ChildStatus getState(Node2 node) {
        int flagged = 0;
        int count = 0;
        if (node instanceof Node3) {
            for (Node3 child : ((Node3) node).getChildren()) {
                count++;
                if (scoreOf(child).isMarked()) flagged++;
            }
        }
        // Example: three children with one marked give SOME, with three marked ALL; a node with no
        // children, or one that is not a Node3, leaves flagged at 0 and gives NONE.
        return flagged == 0 ? ChildStatus.NONE : flagged == count ? ChildStatus.ALL : ChildStatus.SOME;
    }
}
