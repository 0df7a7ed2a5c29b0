/*
 * Holds a value and a marked flag. toString shows only the number, so the mark has to be read
 * through isMarked.
 */
package app.tree;

/**
 * The score of a node in a report; a marked score stands out.
 */
class Score {
    private final double value;
    private final boolean marked;

    Score(double value, boolean marked) {
        this.value = value;
        this.marked = marked;
    }

    boolean isMarked() {
        return this.marked;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
