/*
 * Adds up each child's per-column values and weights, scaled by the child's priority, and divides
 * them by the summed priority on read, so each column gives a priority-weighted mean.
 */
package app.tree;

/**
 * Combines its children per column as the mean of their values and weights, each child counted
 * by its priority.
 */
class DenseWeights extends Solver {
    private final double[] values;
    private final double[] weights;
    private double total;

    DenseWeights(int size, double priority) {
        super(priority);
        this.values = new double[size];
        this.weights = new double[size];
    }

    @Override
    void add(Solver child) {
        double p = child.priority;
        // A child with zero or negative priority is left out entirely, so it changes neither the
        // sums nor the total.
        if (p <= 0.0)
            return;
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] += child.valueAt(i) * p;
            this.weights[i] += child.weightAt(i) * p;
        }
        this.total += p;
    }

    @Override
    double valueAt(int index) {
        // For example, priorities 2 and 1 with values 0.5 and 0.8 give (1.0 + 0.8) / 3 = 0.6; with
        // no counted child the result is 0 instead of a division by zero.
        return this.total == 0.0 ? 0.0 : this.values[index] / this.total;
    }

    @Override
    double weightAt(int index) {
        return this.total == 0.0 ? 0.0 : this.weights[index] / this.total;
    }
}
