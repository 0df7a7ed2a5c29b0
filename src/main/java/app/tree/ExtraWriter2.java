/*
 * Passes the section's value to the context as a note.
 */
package app.tree;

/** Writes the tag's text as a note of the report. */
public class ExtraWriter2 {

    public static void write(ReportContext context) {
        context.noteText(context.getSection().getValue());
    }
}
