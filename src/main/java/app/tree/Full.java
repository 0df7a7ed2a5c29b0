/*
 * The constant Percentage shaped like an identity: compareValues gives 100 where source equals
 * target and 0 elsewhere. withValue keeps the singleton while a write agrees with that pattern.
 * Otherwise it copies the value into a SparseMatrix. and, or and complement reduce to a constant,
 * to the other operand's result, or to a SparseMatrix copy of the other operand.
 */
package app.tree;

class Full extends Percentage {
    private Full() {
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isFull() {
        return true;
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    @Override
    public int compareValues(int source, int target) {
        return source == target ? 100 : 0;
    }

    /**
     * For example, withValue(2,2,100) or withValue(1,3,0) returns this. withValue(1,3,25) builds a
     * SparseMatrix from this and then sets that one entry.
     */
    @Override
    public Percentage withValue(int source, int target, int value) {
        if (source == target && value == 100) {
            return this;
        } else if (source != target && value == 0) {
            return this;
        } else {
            SparseMatrix result = new SparseMatrix(this);
            result.setEntry(source, target, value);
            return result;
        }
    }

    @Override
    public Percentage and(Percentage other) {
        if (other.isEmpty()) {
            return this;
        }

        if (other.isFull()) {
            return this;
        } else {
            // For an operand that is neither constant, the work is handed to that operand's own
            // and, with this as the argument.
            return other.and(this);
        }
    }

    @Override
    public Percentage or(Percentage other) {
        if (other.isEmpty()) {
            return EMPTY;
        } else if (other.isFull()) {
            return FULL;
        } else {
            return new SparseMatrix(other);
        }
    }

    @Override
    public Percentage complement() {
        return this;
    }

    Full(PercentageAccess access) {
        this();
    }

}
