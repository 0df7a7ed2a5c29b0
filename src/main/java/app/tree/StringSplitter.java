/*
 * Splits on one character by hand, keeping empty and untrimmed parts.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a list of names written in a setting: by commas, or by the given separator.
 */
public class StringSplitter {

    public static List<String> split(String text) {
        return split(text, ',');
    }

    public static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<>();
        if (text == null) {
            return parts;
        }
        int start = 0;
        // Letting i reach the length closes the last part, so "a,,b," gives a, an empty part, b
        // and a final empty part.
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == separator) {
                // Empty text still gives one empty part.
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        return parts;
    }
}
