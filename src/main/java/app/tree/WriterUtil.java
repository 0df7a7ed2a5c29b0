/*
 * Writes a U+FEFF byte-order mark at the writer's current position, chosen by encoding name:
 * applyEncoding skips UTF-8 and writeEncodingHeader does not. Either must be called before any
 * text is written, or the mark does not sit at the start.
 */
package app.tree;

import java.io.PrintWriter;

/** Marks the encoding of a text file at its start, for readers that look for a byte-order mark. */
public class WriterUtil {

    private static final char BOM = '\uFEFF';

    private static boolean isUnicode(String encoding) {
        // Any name that begins with UTF counts, in any case (utf-16le, for example); a null name
        // counts as not Unicode, so no mark is written.
        return encoding != null && encoding.toUpperCase().startsWith("UTF");
    }

    /** Writes a byte-order mark where the encoding needs one to be read back (UTF-16 and UTF-32). */
    public static void applyEncoding(PrintWriter out, String encoding) {
        // Hyphens are dropped before the comparison, so both "UTF-8" and "utf8" get no mark while
        // "UTF-16" gets one.
        if (isUnicode(encoding) && !encoding.replace("-", "").equalsIgnoreCase("UTF8")) {
            out.print(BOM);
        }
    }

    /** Writes a byte-order mark for any Unicode encoding, so that spreadsheets read the text as such. */
    public static void writeEncodingHeader(PrintWriter out, String encoding) {
        if (isUnicode(encoding)) out.print(BOM);
    }
}
