package app.tree;

/**
 * Combines the children of an item that mixes several of them: per column the strongest child
 * counts.
 */
class MixedWeights extends SampledWeights {

    MixedWeights(Session session, double priority) {
        super(session.getNetworkStatus().getVisible().size(), priority);
    }

    @Override
    void add(Solver child) {
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = Math.max(this.values[i], child.valueAt(i));
            this.weights[i] = Math.max(this.weights[i], child.weightAt(i));
        }
    }
}
