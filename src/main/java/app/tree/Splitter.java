/*
 * Splits text by a regular expression chosen per method. Only the trimmed, non-empty pieces are
 * kept, and null text gives an empty list.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits list values of settings and attributes into trimmed, non-empty parts.
 */
public final class Splitter {

    /** Parts separated by commas or blanks. */
    public static List<String> split(String text) {
        // "a, b  c" gives a, b and c.
        return parts(text, "[,\\s]+");
    }

    /** Parts separated by blanks. */
    public static List<String> splitWords(String text) {
        return parts(text, "\\s+");
    }

    /** Parts separated by the given character. */
    public static List<String> split(String text, char separator) {
        return parts(text, quote(separator));
    }

    /** Parts separated by either of two characters. */
    public static String[] split(String text, char separator, char other) {
        // Both characters form one character class, so either one splits.
        return parts(text, "[" + quote(separator) + quote(other) + "]").toArray(new String[0]);
    }

    private static String quote(char c) {
        // Letters and digits go in bare, since a backslash before them could form a regex escape.
        // Other characters get a backslash, so '.' or '|' is taken literally.
        return Character.isLetterOrDigit(c) ? String.valueOf(c) : "\\" + c;
    }

    private static List<String> parts(String text, String regex) {
        List<String> result = new ArrayList<>();
        if (text == null)
            return result;
        // String.split drops only trailing empty pieces. The check below also drops leading and
        // inner ones, such as the empty piece in "a,,b" split on ','.
        for (String part : text.split(regex)) {
            part = part.trim();
            if (!part.isEmpty())
                result.add(part);
        }
        return result;
    }
}
