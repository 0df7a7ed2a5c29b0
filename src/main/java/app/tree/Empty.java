/*
 * The constant Percentage whose every entry is zero. Its query methods give fixed answers.
 * withValue and and create a SparseMatrix only when the result can no longer be all zero, so
 * unchanged results keep returning this shared instance.
 */
package app.tree;

class Empty extends Percentage {
    private Empty() {
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isFull() {
        return false;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public int compareValues(int source, int target) {
        return 0;
    }

    /**
     * Writing 0 keeps the value all zero, so the singleton is returned. Any other value, for
     * example 40 at (1,2), yields a new SparseMatrix holding only that entry.
     */
    @Override
    public Percentage withValue(int source, int target, int value) {
        if (value == 0) {
            return this;
        } else {
            SparseMatrix result = new SparseMatrix();
            result.setEntry(source, target, value);
            return result;
        }
    }

    @Override
    public Percentage and(Percentage other) {
        if (other.isEmpty()) {
            return this;
        } else if (other.isFull()) {
            return FULL;
        } else {
            return new SparseMatrix(other);
        }
    }

    @Override
    public Percentage or(Percentage other) {
        return this;
    }

    @Override
    public Percentage complement() {
        return FULL;
    }

    /**
     * The access argument is ignored. This constructor gives package code a way to reach the
     * private one, and Percentage.EMPTY calls it with null.
     */
    Empty(PercentageAccess access) {
        this();
    }

}
