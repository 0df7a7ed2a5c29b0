/*
 * Keeps two arrays sized at construction, one of values and one of weights, which valueAt and
 * weightAt read by column index for the Solver base.
 */
package app.tree;

/**
 * The result of a leaf item: the scores sampled for each column.
 */
class SampledWeights extends Solver {
    final double[] values;
    final double[] weights;

    SampledWeights(int size, double priority) {
        super(priority);
        this.values = new double[size];
        this.weights = new double[size];
    }

    void store(ScoreType type, int index, double score) {
        // RISK scores go into the weights; every other score type goes into the values. An index
        // outside the size throws.
        if (type == ScoreType.RISK)
            this.weights[index] = score;
        else
            this.values[index] = score;
    }

    /** A score sampled for the item's own kind is its value. */
    void store(NodeKind kind, int index, double score) {
        // The node kind does not change where the score goes: it always lands in the values.
        this.values[index] = score;
    }

    @Override
    double valueAt(int index) {
        return this.values[index];
    }

    @Override
    double weightAt(int index) {
        return this.weights[index];
    }
}
