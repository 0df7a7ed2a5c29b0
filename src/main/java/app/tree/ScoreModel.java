/*
 * Runs the same walk over the topic's nodes as ScoreEstimator, but averages the scores instead of
 * keeping the largest.
 */
package app.tree;

/**
 * The score of a view in a column: the mean of its measures over the nodes of its topic that
 * it allows, or -2 where it allows none.
 */
class ScoreModel {
    private final ReferenceView view;

    ScoreModel(ReferenceView view) {
        this.view = view;
    }

    double compute(Column column) {
        double sum = 0.0;
        int count = 0;
        for (Node3 node : this.view.getShrinker().getGroup().getItems()) {
            if (!this.view.isAllowed(node))
                continue;
            sum += this.view.computeScore(node, column, column);
            count++;
        }
        // Averages only the allowed nodes, so allowed scores of 0.2 and 0.6 give 0.4; with none
        // allowed it returns -2 instead of dividing by zero.
        return count == 0 ? -2.0 : sum / count;
    }
}
