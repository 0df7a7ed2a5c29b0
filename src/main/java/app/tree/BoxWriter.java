/*
 * Frames the current section's value between two separators, using a new list writer for the
 * context on each call.
 */
package app.tree;

/** Writes the tag's text between two rules. */
public class BoxWriter {

    private final ReportContext context;

    public BoxWriter(ReportContext context) {
        this.context = context;
    }

    public void write() {
        ListWriter2 writer = new ListWriter2(context);
        writer.separator();
        writer.writeLine(context.getSection().getValue());
        writer.separator();
    }
}
