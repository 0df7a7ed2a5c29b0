package app.tree;

import java.util.Collections;
import java.util.List;

/**
 * The candidate of a lineage for one item: its amount is the lineage's score for the item at
 * its last link, in a column or overall.
 */
class DetailItem implements Candidate {
    private final Lineage lineage;
    private final NamedItem item;
    private LineageCell observer;

    private DetailItem(Lineage lineage, NamedItem item) {
        this.lineage = lineage;
        this.item = item;
    }

    static DetailItem create(Lineage lineage, NamedItem item) {
        return new DetailItem(lineage, item);
    }

    /** The cell that shows this candidate. */
    void setObserver(LineageCell cell) {
        this.observer = cell;
    }

    @Override
    public TreeNode3 getModel() {
        return this.lineage.getLink();
    }

    @Override
    public Account getCurveSet() {
        return this.lineage.getBranchKey();
    }

    @Override
    public NamedItem getKey() {
        return this.item;
    }

    @Override
    public Amount getRate(Column column) {
        double score = this.lineage.scoreAtKey(this.item, -1, column);
        return Amount.of(null, score);
    }

    @Override
    public Amount getBaseRate() {
        return getRate(Column.ALL);
    }

    @Override
    public Cell getPrincipal() { return Cell.EMPTY; }
    @Override
    public CellValue getInterestType() { return CellValue.EMPTY; }
    @Override
    public double getValue(Column column) { return 0.0; }
    @Override
    public int getCount() { return 0; }
    @Override
    public Scale getScale(Column column) { return null; }
    @Override
    public Amount getShiftedRate(Column column) { return Amount.NONE; }
    @Override
    public Amount2 getAmount(Column column) { return Amount2.NONE; }
    @Override
    public ControlFlowGuard getMarket() { return null; }
    @Override
    public EditModel getSurface() { return null; }
    @Override
    public Alias getDetail(Column column) { return null; }
    @Override
    public Scale getDefaultScale() { return null; }
    @Override
    public Amount2 getBaseAmount() { return Amount2.NONE; }
    @Override
    public Amount getShiftedBaseRate() { return Amount.NONE; }
    @Override
    public Key getOwner() { return null; }
    @Override
    public void setOverrides(Object overrides) { }
    @Override
    public void reset() { }
    @Override
    public void rejectListener(Node2 listener) { }
    @Override
    public List<Node2> getListeners() { return Collections.emptyList(); }

    @Override
    public String toString() {
        return this.lineage + "/" + this.item;
    }
}
