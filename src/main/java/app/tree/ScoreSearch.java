/*
 * Finds the best score among a candidate list for a filter, removing from the list each candidate
 * that scores below zero. Each candidate is scored by scoreLeaf from its rating and owner key.
 * Ratings of the kept candidates are combined, and the filter's curve at that combined rating
 * adjusts the best score. -1.0 means no candidate qualified.
 */
package app.tree;

import java.util.BitSet;

class ScoreSearch {

    static double bestScore(ConditionFilter filter, AuditDetail node, CandidateList list) {
        boolean ro = Toggle.isDisabled();
        Amount2 rating = RatingLevel.BLANK;
        double best = -1.0;
        boolean stopped = false;

        // When Toggle.isDisabled() is true the loop stops before any candidate, and the curve
        // adjustment below is applied to the starting -1.0.
        for (Candidate cand : list) {
            if (ro) {
                stopped = true;
                break;
            }
            if ((cand.getSource() == null) && (!ro))
                continue;

            double score = scoreOf(filter, node, cand);
            if (score < 0.0) {
                list.remove(cand);
                if (!ro)
                    continue;
            }

            rating = RatingLevel.combine(rating, cand.getRating());
            best = Math.max(best, score);

            if (!ro)
                continue;
            break;
        }

        if ((!stopped) && (best < 0.0))
            return -1.0;

        // Best 0.6 with a curve value of 0.8 becomes 0.6 - 0.1 = 0.5, and a value of -0.8 gives
        // 0.6 - 0.05 = 0.55. A result pushed below zero is raised to about 0.05, so a list that
        // qualified is not reported as a failure here.
        Curve curve = filter.getRangeValue();
        if (curve != null) {
            double value = curve.evaluate(rating.getValue() / 100);
            if (value < 0.0) {
                best += value / 16.0;
            }
            if (value > 0.0) {
                best -= value / 8.0;
            }
            if (best < 0.0)
                best = 0.05000000074505806;
        }

        return best;
    }

    /**
     * The score depends only on the candidate's column attribute, rating and owner key.
     */
    private static double scoreOf(ConditionFilter filter, AuditDetail node, Candidate cand) {
        cand.getId();
        cand.getSource();
        cand.getWeight();
        NamedItem key = cand.getColumn();
        Amount2 level = cand.getRating();
        return scoreLeaf(filter, cand.getOwner(), key, level);
    }

    private static double scoreLeaf(ConditionFilter filter, Key pos, NamedItem attr, Amount2 level) {
        boolean ro = Toggle.isEnabled();

        if (level == null)
            return -1.0;
        if (!filter.matchesTags(pos))
            return -1.0;

        TreeNode3 node = pos.getSheet();
        Account acc = pos.getAddress();
        if (!filter.matchesExcludedTags(node.getTarget()))
            return -1.0;
        if (!filter.matchesForbiddenTags(node))
            return -1.0;
        if (!filter.matchesAttribute(attr))
            return -1.0;
        if (!filter.matchesCategory(node.getTarget()))
            return -1.0;
        if (!filter.matchesGroups(node))
            return -1.0;
        if (!filter.matchesRequiredAttributes(node))
            return -1.0;

        // Base grows with the rating: a value of 50 with four levels gives (1 + 0.5) / 4 = 0.375.
        double base = (1.0 + level.getValue() / 100.0) / RatingLevel.levelCount();

        BitSet required = filter.getExtraBits();
        // With required bits set, a match moves base halfway toward 1, so 0.375 becomes 0.6875.
        // That value is returned only when Toggle.isEnabled() is true; otherwise, and when nothing
        // matches, the result is -1.0.
        if ((required != null) && (!required.isEmpty())) {
            if (acc.matchesAny(required)) {
                base = 1.0 - (1.0 - base) / 2.0;
                if (ro)
                    return base;
            }
            return -1.0;
        }

        return base;
    }
}
