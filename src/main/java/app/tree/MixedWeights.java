package app.tree;

/**
 * Combines the children of an item that mixes several of them: per column the strongest child
 * counts.
 */
class MixedWeights extends Solver {
    private final double[] values;
    private final double[] weights;

    MixedWeights(Session session, double priority) {
        super(priority);
        int size = session.getNetworkStatus().getVisible().size();
        this.values = new double[size];
        this.weights = new double[size];
    }

    @Override
    void add(Solver child) {
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = Math.max(this.values[i], child.valueAt(i));
            this.weights[i] = Math.max(this.weights[i], child.weightAt(i));
        }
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
