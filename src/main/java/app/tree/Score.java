package app.tree;

/**
 * The score of a node; a flagged score is left out of the sums.
 */
class Score {
    private final double value;
    private final boolean flagged;

    Score(double value, boolean flagged) {
        this.value = value;
        this.flagged = flagged;
    }

    double getValue() {
        return this.value;
    }

    boolean isFlagged() {
        return this.flagged;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
