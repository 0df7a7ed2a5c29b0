/*
 * Takes the name from the section's text, falls back to the bound item's string form, and prints
 * it as a tag; with no name or no printer nothing is written.
 */
package app.tree;

/** Writes a marker (a bookmark) named by the tag's text, else by the bound item. */
public class MarkerWriter {

    public static void write(ReportContext context) {
        String name = context.getSection().getValue();
        if (name == null || name.isEmpty()) {
            Object item = context.getBound(null);
            name = item == null ? null : item.toString();
        }
        if (name == null) return;
        TreePrinter printer = context.getPrinter();
        if (printer != null) printer.printTag(name);
    }
}
