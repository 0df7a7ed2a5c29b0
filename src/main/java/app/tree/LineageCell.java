/*
 * Keys a cell by the lineage's link and branch key through the Key superclass and returns the
 * lineage as its formula; instances are made only through create.
 */
package app.tree;

/**
 * The ledger cell of a lineage in the candidate table: at the lineage's link and branch, with the
 * lineage as its formula, under which its items' candidates are kept.
 */
class LineageCell extends Key {
    private final Lineage lineage;

    private LineageCell(Lineage lineage) {
        super(lineage.getLink(), lineage.getBranchKey());
        this.lineage = lineage;
    }

    static LineageCell create(Lineage lineage) {
        return new LineageCell(lineage);
    }

    @Override
    public Lineage getFormula() {
        return this.lineage;
    }
}
