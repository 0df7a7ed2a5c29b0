package app.tree;

/**
 * The cell of a lineage in the candidate table: at the lineage's link and branch, standing for
 * the lineage, under which its items' candidates are kept.
 */
class LineageCell extends Cell5 {
    private final Lineage lineage;

    private LineageCell(Lineage lineage) {
        super(lineage.getLink(), lineage.getBranchKey(), lineage.getTable());
        this.lineage = lineage;
    }

    static LineageCell create(Lineage lineage) {
        return new LineageCell(lineage);
    }

    Lineage getLineage() {
        return this.lineage;
    }
}
