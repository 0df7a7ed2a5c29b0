package app.tree;

import java.util.IllegalFormatException;

/**
 * Formats an item by a template's pattern: the pattern with the item's text in place of its
 * %s; the item's text alone where there is no pattern (or the pattern does not fit).
 */
public class TextFormatter {

    public static String format(String pattern, Object item) {
        String text = item == null ? "" : item.toString();
        if (pattern == null || pattern.isEmpty()) return text;
        try {
            return String.format(pattern, text);
        } catch (IllegalFormatException e) {
            return text;
        }
    }

    /** Formats the data by the pattern of the context's tag. */
    public static String format(ReportContext context, Object data) {
        return format(context.getFormatPattern(), data);
    }
}
