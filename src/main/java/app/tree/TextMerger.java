package app.tree;

/**
 * Small text helpers: blank test and merging of two texts.
 */
public final class TextMerger {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The first text with the second added on a new line, or null when the second adds nothing. */
    public static String merge(String first, String second) {
        if (isBlank(second))
            return null;
        if (isBlank(first))
            return second;
        if (first.contains(second))
            return null;
        return first + "\n" + second;
    }
}
