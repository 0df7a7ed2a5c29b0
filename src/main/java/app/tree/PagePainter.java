/*
 * Calls endLine on a fresh ListWriter2 built from the given context.
 */
package app.tree;

/** Ends the current page or, in delimited text, the current row. */
public class PagePainter {

    public static void write(ReportContext context) {
        new ListWriter2(context).endLine();
    }
}
