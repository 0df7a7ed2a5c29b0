/*
 * Sends report parts to the context's TreePrinter when there is one. Otherwise they go to the
 * ReportOutput of a ReportContext as indented lines, or else as raw text through the context. Most
 * public methods are aliases that delegate to a few core writers. Tables are built cell by cell in
 * a row buffer, which endRow pads to the column count and writes as one row. begin, startRow and
 * the item methods clear that buffer, while finish and endTable flush it, so a caller's order
 * decides whether cells are lost or written.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the parts of a report section (headings, indented lines, lists, tables of cells)
 * to the context's printer; where the report is delimited text, each part becomes a row.
 */
public class ListWriter2 {

    private final Context3 context;
    /**
     * Cells of the row being built, shared by all table calls until endRow writes and clears them.
     */
    private final List<TreeNode6> row = new ArrayList<>();
    /**
     * Width that endRow pads the current row to; 0 turns padding off.
     */
    private int columns = 0;

    public ListWriter2(Context3 context) {
        this.context = context;
    }

    protected TreePrinter printer() {
        // Every writer checks this for null first and falls back to plain output.
        return context.getPrinter();
    }

    private ReportOutput output() {
        // Only a ReportContext has an output; for any other Context3, plain text goes through
        // writeText.
        return context instanceof ReportContext ? ((ReportContext) context).getOutput() : null;
    }

    /** Writes a line of plain text, for a report without a printer. */
    private void plain(int indent, String text) {
        // With an output, the text is indented by the given amount and the line is ended; without
        // one, it is written as is, with no indent or line end.
        ReportOutput output = output();
        if (output != null) {
            output.writeIndented(indent, text);
            output.endLine();
        } else {
            context.writeText(text);
        }
    }

    // Whole sections.

    public void begin() {
        if (printer() != null) printer().init();
        // Drops buffered cells so the section starts with an empty row, without touching the
        // column count.
        row.clear();
    }

    public void start() { begin(); }

    /**
     * Also zeroes the column count, which turns off padding for later rows.
     */
    public void reset() { row.clear(); columns = 0; }

    public void finish() {
        // Flushes a half-built row so its cells are written before the printer finishes.
        if (!row.isEmpty()) endRow();
        if (printer() != null) printer().finish();
    }

    public void startSection() {
        if (printer() != null) printer().printOpen();
    }

    public void endSection() {
        if (printer() != null) printer().printEndLine();
    }

    public void endBlock() { endLine(); }

    public void beginEntry() { startSection(); }

    public void endEntry() { endSection(); }

    public void beginEntry(String title) { writeItemTitle(title); }

    // Lines.

    public void writeHeading(String text) {
        if (printer() != null) printer().printTitle(text); else plain(0, text);
    }

    public void writeItemTitle(String text) { writeHeading(text); }

    public void writeHeader(String text) { writeHeading(text); }

    public void writeLine(String text) {
        if (printer() != null) printer().printValue(text); else plain(0, text);
    }

    public void addLine(String text) { writeLine(text); }

    public void writeText(String text) { context.writeText(text); }

    public void endLine() {
        // Without a printer or an output nothing is written, since raw text has no line to end.
        if (printer() != null) printer().printBreak();
        else if (output() != null) output().endLine();
    }

    public void newLine() { endLine(); }

    public void separator() {
        // Without a printer, a separator is an empty line.
        if (printer() != null) printer().printRule(); else plain(0, "");
    }

    public void writeSeparator() { separator(); }

    /** A paragraph indented by the given width in centimetres. */
    public void writeIndented(double indent, String text) {
        // Plain output turns centimetres into indent steps of half a centimetre, so 1.5 becomes
        // indent 3 and 0.7 rounds to 1.
        if (printer() != null) printer().printScaled(indent, text);
        else plain((int) Math.round(indent * 2), text);
    }

    /**
     * All of these aliases write an indented paragraph, measured in centimetres.
     */
    public void writeField(double indent, String text) { writeIndented(indent, text); }
    public void writeEntry(double indent, String text) { writeIndented(indent, text); }
    public void writeValue(double indent, String text) { writeIndented(indent, text); }
    public void writeLine(double indent, String text) { writeIndented(indent, text); }
    public void writeParagraph(double indent, String text) { writeIndented(indent, text); }
    public void addWords(double indent, String text) { writeIndented(indent, text); }

    /** A list item at the given level. */
    public void writeIndented(int level, String text) {
        // The int overload prints a list item, so writeIndented(2, t) and writeIndented(2.0, t)
        // reach different printer methods; the same holds for the writeLine overloads.
        if (printer() != null) printer().printIndexed(level, text); else plain(level, text);
    }

    public void writeItem(int level, String text) { writeIndented(level, text); }
    public void writeLine(int level, String text) { writeIndented(level, text); }
    public void writeListItem(int level, String text) { writeIndented(level, text); }

    /**
     * Lists need no opening mark; endList only ends the line.
     */
    public void beginList() { }

    public void endList() { endLine(); }

    /** A label and its text, the label hanging at the given level. */
    public void addRow(int level, int width, String label, String text) {
        if (printer() != null) {
            // The printer gets a hanging indent of half the level and, when width is negative, the
            // level itself as the width, so level 2 with width -1 gives indent 1.0 and width 2.
            printer().printPair(0.5 * level, width < 0 ? level : width, label, text);
        } else {
            ReportOutput output = output();
            if (output != null) {
                // Plain output indents the label by the level, prints the text right after it and
                // ends the line.
                output.writeIndented(level, label);
                output.print(text);
                output.endLine();
            } else {
                // Raw text joins the label and the text with one space.
                context.writeText(label + ' ' + text);
            }
        }
    }

    public void addNote(int level, int width, String label, String text) { addRow(level, width, label, text); }

    public void writeFootnote(int level, int width, String label, String text) { addRow(level, width, label, text); }

    public void addFootnote(String text) {
        if (printer() != null) printer().printNote(text); else plain(0, text);
    }

    // Tables.

    public void beginTable() { row.clear(); }

    /**
     * Flushes any half-built row before the footer so its cells are printed.
     */
    public void endTable() {
        if (!row.isEmpty()) endRow();
        if (printer() != null) printer().printFooter();
    }

    public void setColumns(int count) { columns = count; }

    /**
     * endRow pads shorter rows to this width; longer rows are still written in full.
     */
    public void beginRow(int count) { row.clear(); columns = count; }

    public void writeRowCount(int count) { beginRow(count); }

    public void startRow() { row.clear(); }

    public void beginItem() { row.clear(); }

    public void endItem() { endRow(); }

    /**
     * Adds a plain cell; addLabel below adds a bold one.
     */
    public void addCell(String text) { row.add(new TreeNode6(TextStyle2.PLAIN, text)); }

    public void writeCell(String text) { addCell(text); }

    public void writeCell(TreeNode6 cell) { row.add(cell); }

    /**
     * The String overload of writeRow only adds one cell to the buffer; nothing is written until
     * endRow.
     */
    public void writeRow(String text) { addCell(text); }

    public void addLabel(String text) { row.add(new TreeNode6(TextStyle2.BOLD, text)); }

    /**
     * With columns at 3 and one cell buffered, two empty cells are added before the row is
     * written.
     */
    public void endRow() {
        while (columns > 0 && row.size() < columns) addCell("");
        // Passing a copy lets the buffer be cleared right away without changing what was written.
        writeRow(new ArrayList<TreeNode6>(row));
        row.clear();
    }

    /** Writes a row of cells, each in its own style. */
    public void writeRow(List<? extends TreeNode6> cells) {
        if (printer() != null) {
            // The printer gets its own copy of the cells.
            printer().printNodes(new ArrayList<TreeNode6>(cells));
            return;
        }
        ReportOutput output = output();
        for (TreeNode6 cell : cells) {
            // Without a printer, the cells are printed one after another with no separator between
            // them, and the line is ended only when an output exists.
            if (output != null) output.print(cell.getText()); else context.writeText(cell.getText());
        }
        if (output != null) output.endLine();
    }

    public void writeCells(List<? extends TreeNode6> cells) { writeRow(cells); }

    /** A row of headers: styled cells as they are, anything else in bold. */
    public void writeHeaderRow(List<Object> cells) {
        List<TreeNode6> nodes = new ArrayList<>();
        for (Object cell : cells) {
            // Existing TreeNode6 cells keep their style; anything else becomes bold text, and a
            // null cell shows as the string "null".
            nodes.add(cell instanceof TreeNode6 ? (TreeNode6) cell
                    : new TreeNode6(TextStyle2.BOLD, String.valueOf(cell)));
        }
        writeRow(nodes);
    }

    public void addRow(List<? extends TreeNode6> cells) { writeRow(cells); }

    /** A row of texts in the styles of the column set's main group. */
    public void writeHeader(ColumnSet set, List<?> texts) {
        // Without a printer, the column set's styles are ignored and the texts are written as a
        // row of plain cells.
        if (printer() != null) printer().printSection(set, strings(texts)); else writeTexts(strings(texts));
    }

    /** A row of texts in the styles of the column set's other group. */
    public void writeColumns(ColumnSet set, List<?> texts) {
        if (printer() != null) printer().printAltSection(set, strings(texts)); else writeTexts(strings(texts));
    }

    public void write(ColumnSet set, List<?> texts) { writeHeader(set, texts); }

    private static List<String> strings(List<?> texts) {
        List<String> result = new ArrayList<>();
        // Null entries become empty strings here, whereas writeHeaderRow shows them as "null".
        for (Object text : texts) result.add(text == null ? "" : text.toString());
        return result;
    }

    private void writeTexts(List<String> texts) {
        List<TreeNode6> nodes = new ArrayList<>();
        for (String text : texts) nodes.add(new TreeNode6(TextStyle2.PLAIN, text));
        writeRow(nodes);
    }
}
