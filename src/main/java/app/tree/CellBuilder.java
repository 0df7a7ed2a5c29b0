/*
 * Takes Cell3 results through repeated add calls, then build turns the running lowest effective
 * level, highest computed level, disagreement flag and count into one cell. The item and the
 * session are never read.
 */
package app.tree;

/**
 * Combines the level cells that several views give for one item: the lowest effective and the
 * highest computed level; the cell is highlighted where the views disagree, and its state counts
 * the views.
 */
class CellBuilder {
    private final Session session;
    private ApiLevel lowest;
    private ApiLevel highest;
    private boolean differs;
    private int count;

    CellBuilder(Session session) {
        this.session = session;
    }

    void add(Item item, Cell4 record) {
        Cell3 cell = Cell3.of(record);
        if (Cell3.isEmpty(cell))
            return;
        ApiLevel effective = cell.getEffective();
        ApiLevel computed = cell.getComputed();
        // The disagreement check runs before the bounds move: a cell differs when its effective or
        // computed level is not the same instance as the running lowest or highest so far.
        if (this.lowest != null && (effective != this.lowest || computed != this.highest))
            this.differs = true;
        if (this.lowest == null || effective.getRank() < this.lowest.getRank())
            this.lowest = effective;
        if (this.highest == null || computed.getRank() > this.highest.getRank())
            this.highest = computed;
        this.count++;
    }

    Cell3 build() {
        // When no non-empty cell was added, build returns the shared EMPTY.
        if (this.count == 0)
            return Cell3.EMPTY;
        return new Cell3(this.lowest, this.highest, this.differs, this.count);
    }
}
