/*
 * Turns a run of field calls into delimited rows. Every writing method ends in print, which puts
 * the separator before each field except the first of a row and quotes the text where needed.
 * endLine, or its aliases endRow and close, ends the row and resets the field count. quote and
 * print read the separator at each call, so it should be set before a row starts.
 */
package app.tree;

import java.io.PrintWriter;

/**
 * Writes a report as delimited text: one line a row, fields split by a separator (a comma
 * unless the template names another), a field quoted where it holds the separator, a quote
 * or a line break.
 */
public class ReportOutput {

    private final PrintWriter out;
    private final Session session;
    private char separator = ',';
    /**
     * Number of fields printed in the current row; zero means the next field is the row's first
     * and gets no separator before it.
     */
    private int fields = 0;

    public ReportOutput(PrintWriter out, Session session) {
        this.out = out;
        this.session = session;
    }

    /**
     * Joins the non-null parts with nothing between them, e.g. {"a", null, "b"} gives "ab"; an
     * empty array gives "".
     */
    public static String joinPath(String[] parts) {
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (part != null) path.append(part);
        }
        return path.toString();
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public PrintWriter getWriter() {
        return out;
    }

    private String quote(String text) {
        if (text == null) return "";
        // Text holding no separator, quote, CR or LF goes out as it is; otherwise it is wrapped in
        // quotes with each inner quote doubled, e.g. a,"b" becomes "a,""b""".
        if (text.indexOf(separator) < 0 && text.indexOf('"') < 0 && text.indexOf('\n') < 0
                && text.indexOf('\r') < 0) {
            return text;
        }
        return '"' + text.replace("\"", "\"\"") + '"';
    }

    /** Adds a field to the current row. */
    public void print(String text) {
        // The post-increment tests the count before counting this field, so a row's first field
        // gets no separator and every later field gets one before it.
        if (fields++ > 0) out.print(separator);
        out.print(quote(text));
    }

    /** Ends the current row. */
    public void endLine() {
        out.println();
        // Resetting the count makes the next row's first field start without a separator.
        fields = 0;
    }

    public void cell(String text) { print(text); }
    public void writeCell(String text) { print(text); }
    public void writeText(String text) { print(text); }
    public void appendString(String text) { print(text); }
    public void write(String text) { print(text); }
    /**
     * A null object becomes an empty field, just as print(null) does through quote.
     */
    public void write(Object value) { print(value == null ? "" : value.toString()); }
    public void appendObject(Object value) { write(value); }
    public void writeNumber(int value) { print(Integer.toString(value)); }
    public void writeBlank() { print(""); }

    /** Adds a field after as many empty fields as the indent asks. */
    public void writeIndented(int indent, String text) {
        // Each indent step adds one empty field, e.g. writeIndented(2, "x") at a row's start gives
        // ",,x" with the comma separator; a zero or negative indent adds none.
        for (int i = 0; i < indent; i++) writeBlank();
        print(text);
    }

    public void appendIntField(int indent, String text) { writeIndented(indent, text); }

    public void endRow() { endLine(); }
    public void close() { endLine(); }
}
