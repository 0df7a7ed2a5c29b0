/*
 * Solver node that holds one child solver per visible column. A column's value and weight are read
 * from that column's child.
 */
package app.tree;

/**
 * The result of an item whose child is chosen per column: each column takes the result of the
 * child expressed there.
 */
class SlotWeights extends Solver {
    private final Solver[] slots;

    SlotWeights(Session session, double priority) {
        super(priority);
        // One slot per visible column of the session's network status, counted at construction and
        // fixed after.
        this.slots = new Solver[session.getNetworkStatus().getVisible().size()];
    }

    void setSlot(Solver child, int index) {
        // The index must lie within the visible columns; a later call replaces the child.
        this.slots[index] = child;
    }

    @Override
    double valueAt(int index) {
        // An empty slot reads as 0.0 for both value and weight.
        return this.slots[index] == null ? 0.0 : this.slots[index].valueAt(index);
    }

    @Override
    double weightAt(int index) {
        return this.slots[index] == null ? 0.0 : this.slots[index].weightAt(index);
    }
}
