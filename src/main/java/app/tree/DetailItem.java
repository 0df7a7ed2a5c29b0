/*
 * Adapts one lineage and one named item to the candidate interface: the model is the lineage's
 * link, the curve set is its branch key and the key is the item. Rates are not stored but computed
 * from the lineage's score on each call. Instances come only from the static factory, and an
 * observer cell can be attached after creation.
 */
package app.tree;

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
        // Index -1 asks for the score at the lineage's last link; the amount is built with a null
        // first argument and the score as its value.
        double score = this.lineage.scoreAtKey(this.item, -1, column);
        return Amount.of(null, score);
    }

    @Override
    public Amount getBaseRate() {
        // The base rate is the rate over all columns.
        return getRate(Column.ALL);
    }

    @Override
    public String toString() {
        return this.lineage + "/" + this.item;
    }
}
