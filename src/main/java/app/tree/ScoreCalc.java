/*
 * Scores one query against a filter. Any failed filter test gives -1.0; otherwise the score starts
 * at 0.5 and doubles when the filter's extra bits are reachable from the item. It is then divided
 * by a factor taken from the filter's curve at the candidate's rating.
 */
package app.tree;

import java.util.BitSet;

class ScoreCalc {

    static double score(ConditionFilter filter, Query cand) {
        boolean ro = Toggle.isDisabled();
        TreeNode3 node = cand.getItem();
        NamedItem ref = cand.getAttribute();

        if (!filter.matchesTags(cand.getCell()))
            return -1.0;
        if (!filter.matchesExcludedTags(cand.getNode()))
            return -1.0;
        if (!filter.matchesForbiddenTags(node))
            return -1.0;
        if (!filter.matchesAttribute(ref))
            return -1.0;
        if (!filter.matchesCategory(cand.getNode()))
            return -1.0;
        if (!filter.matchesGroups(node))
            return -1.0;
        if (!filter.matchesRequiredAttributes(node))
            return -1.0;

        // With no extra bits and a curve value of 1.0 the result is 0.5 / 3 ≈ 0.167. A value of
        // -1.0 also divides by 3 and returns at once.
        double bonus = 0.5;
        BitSet extras = filter.getExtraBits();
        if ((extras != null) && (!extras.isEmpty())) {
            if ((node == null) || (!node.matchesAnyReachable(extras)))
                return -1.0;
            bonus *= 2.0;
            // When Toggle.isDisabled() is true, a match on the extra bits still ends with -1.0.
            if (ro) return -1.0;
        }

        if ((filter.getRangeValue() != null) && (cand.getRating() != null)) {
            Amount2 level = cand.getRating();
            double value = filter.getRangeValue().evaluate(level.getValue() / 100);
            if (value < 0.0) {
                bonus /= 2.0 - value;
                if (!ro) return bonus;
            }
            if (value > 0.0) {
                bonus /= 2.0 + value;
            }
        }

        return bonus;
    }
}
