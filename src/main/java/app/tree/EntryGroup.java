package app.tree;

import java.util.ArrayList;
import java.util.List;

public class EntryGroup {

    private final List<Relation> entries;
    private final Session source;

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

        for (Relation entry : entries) {
            Amount amountB = entry.lookupNode(maturity);
            amountA = Amount.combine(source, amountA, amountB);
        }

        return amountA;
    }

    public Rating mergeStates(Column maturity) {
        Rating stateA = Rating.createScaled(null, 0, 0);

        for (Relation entry : entries) {
            Rating stateB = entry.findEdge(maturity);
            stateA = Rating.larger(stateA, stateB);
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
