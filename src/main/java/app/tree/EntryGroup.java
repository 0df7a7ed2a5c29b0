/*
 * Collects relations that belong together and answers questions about the group. The identity
 * getters read only the first relation. The merge methods fold a per-column value from every
 * relation, in insertion order, with the matching combine function, starting from an empty amount
 * or a blank rating.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class EntryGroup {

    private final List<Relation> entries;
    private final Session source;

    /**
     * The first relation is stored at once, so the list is never empty and the getters cannot fail
     * on index 0.
     */
    EntryGroup(Session source, Relation first) {
        entries = new ArrayList<>();
        entries.add(first);
        this.source = source;
    }

    public void addEntry(Relation entry) {
        entries.add(entry);
    }

    public TreeNode3 getRule() {
        return entries.get(0).getSource();
    }

    public TreeNode3 getSecondaryRule() {
        return entries.get(0).getTarget();
    }

    public Account getKey() {
        return entries.get(0).getDetail();
    }

    public Scale getValueFor(Column column) {
        return entries.get(0).findGroup(column);
    }

    public Amount mergeWidths(Column maturity) {
        Amount amountA = Amount.EMPTY;

        // Each relation's value is combined into the running total under the session, so two
        // relations give combine(combine(EMPTY, a), b).
        for (Relation entry : entries) {
            Amount amountB = entry.lookupNode(maturity);
            amountA = Amount.combine(source, amountA, amountB);
        }

        return amountA;
    }

    public Amount2 mergeStates(Column maturity) {
        Amount2 stateA = RatingLevel.BLANK;

        for (Relation entry : entries) {
            Amount2 stateB = entry.findEdge(maturity);
            stateA = RatingLevel.combine(stateA, stateB);
        }

        return stateA;
    }

    public Amount mergeHeights(Column maturity) {
        Amount amountA = Amount.EMPTY;

        for (Relation entry : entries) {
            Amount amountB = entry.findSummary(maturity);
            amountA = Amount.combine(source, amountA, amountB);
        }

        return amountA;
    }

}
