package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Scores gathered for a node and column, one a filled item.
 */
class Report {
    private final List<Double> scores = new ArrayList<>();

    Report addScore(double score) {
        this.scores.add(score);
        return this;
    }

    List<Double> getScores() {
        return this.scores;
    }
}
