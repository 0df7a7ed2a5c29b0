/*
 * Formats scores as text using the root locale, so the decimal separator is always a dot; for
 * example, format(3.14159) gives "3.14".
 */
package app.tree;

import java.util.Locale;

/**
 * Display of scores: numbers with two decimals, probabilities as percentages, and the warning mark.
 */
public enum Display {
    WARN;

    public static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** A score between 0 and 1 as a whole percentage; a negative score has no text. */
    public static String fromScore(double score) {
        // For example, 0.256 becomes "26%" and -1 gives an empty string.
        return score < 0 ? "" : String.format(Locale.ROOT, "%.0f%%", score * 100);
    }
}
