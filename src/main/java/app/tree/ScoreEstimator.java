/*
 * Runs the same walk over the topic's nodes as ScoreModel, but keeps the maximum instead of the
 * mean.
 */
package app.tree;

/**
 * The highest score a view can reach in a column: the largest of its measures over the nodes of
 * its topic that it allows, or -2 where it allows none.
 */
class ScoreEstimator {
    private final ReferenceView view;

    ScoreEstimator(ReferenceView view) {
        this.view = view;
    }

    double compute(Column column) {
        // -2 is the starting maximum and remains when no node is allowed; allowed scores of 0.3
        // and 0.7 give 0.7.
        double best = -2.0;
        for (Node3 node : this.view.getShrinker().getGroup().getItems()) {
            if (this.view.isAllowed(node))
                best = Math.max(best, this.view.computeScore(node, column, column));
        }
        return best;
    }
}
