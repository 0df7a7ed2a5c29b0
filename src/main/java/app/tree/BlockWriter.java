/*
 * Reads the current section's indent, falling back to 0.5, and writes the section's value as a
 * paragraph at that indent through a new list writer.
 */
package app.tree;

/** Writes the tag's text as an indented paragraph. */
public class BlockWriter {

    public static void write(ReportContext context) {
        IniSection section = context.getSection();
        double indent = section.getDouble(null, 0.5);
        new ListWriter2(context).writeParagraph(indent, section.getValue());
    }
}
