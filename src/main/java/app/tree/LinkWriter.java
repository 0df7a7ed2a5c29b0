/*
 * Looks up the value bound under the source key and writes its text; nothing is written when no
 * value is bound.
 */
package app.tree;

/** Writes the text of the item that the enclosing loop bound under the tag's source name. */
public class LinkWriter {

    public static void write(ReportContext context) {
        Object item = context.getBound(context.getSourceKey());
        if (item != null) context.writeText(item.toString());
    }
}
