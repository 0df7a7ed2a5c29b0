/*
 * Each mode turns an ApiLevel into display text, and a null level always gives an empty string.
 * getAll returns the modes in declaration order as a fixed-size list.
 */
package app.tree;

import java.util.Arrays;
import java.util.List;

/**
 * The ways levels are shown and weighed: compliance, maturity, maturity with letters, or percent.
 */
public enum MaturityLevel {
    COMPLIANCE, MATURITY, MATURITY_A, PERCENT;

    public static List<MaturityLevel> getAll() { return Arrays.asList(values()); }

    /** @return the level as this mode shows it */
    public String format(ApiLevel level) {
        if (level == null) return "";
        switch (this) {
            case PERCENT:
                // A weight of 0.456 becomes 45.6 and rounds to "46%".
                return Math.round(100.0f * level.getWeight()) + "%";
            case MATURITY_A:
                // Rank 0 gives "A" and rank 2 gives "C"; a negative rank falls back to the code.
                return level.getRank() < 0 ? level.getCode() : String.valueOf((char)('A' + level.getRank()));
            default:
                return level.getCode();
        }
    }
}
