/*
 * Scores recursively, each level taking half the weight of the one above.
 */
package app.tree;

/**
 * Rates a node and its descendants by the candidates that cover them: each covering candidate
 * counts with the node's weight, which halves from level to level.
 */
final class Scorer {

    static void score(ScoreCalculator calculator, Node3 node, CandidateList config, double weight, RuleSet specs) {
        // Each candidate whose items contain this node adds the node's weight, so weight 1 with
        // three covering candidates gives 3.
        double count = 0.0;
        for (Candidate candidate : config) {
            if (candidate.getItems().contains(node))
                count += weight;
        }
        for (Node3 child : node.getChildren())
            score(calculator, child, config, weight / 2, specs);
        // The node's rating is added after all of its descendants' ratings.
        calculator.addRating(node, Rating.createScaled(node, count, 0));
    }
}
