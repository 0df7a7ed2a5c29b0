/*
 * Writes a section through a ListWriter2. write runs writeStart, writeBody and writeEnd in that
 * order: a heading when the section has a value, each item as a level-1 list entry, then a rule.
 * open, writeLine and close let callers build a list of their own.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** Writes the items of the tag's selection: a heading, the items as a list, or both, and a closing rule. */
public class ListWriter {

    final ReportContext context;
    private final ListWriter2 writer;

    public ListWriter(ReportContext context) {
        this.context = context;
        this.writer = new ListWriter2(context);
    }

    List<?> items() {
        return context.itemsOf(Object.class, new ArrayList<Object>());
    }

    public void writeStart() {
        String title = context.getSection().getValue();
        // A null or empty section value skips the heading.
        if (title != null && !title.isEmpty()) writer.writeHeading(title);
    }

    public void writeBody() {
        writer.beginList();
        for (Object item : items()) writer.writeListItem(1, item.toString());
        writer.endList();
    }

    public void write() {
        writeStart();
        writeBody();
        writeEnd();
    }

    public void writeEnd() {
        writer.separator();
    }

    public void open() {
        writer.beginList();
    }

    public void writeLine(int level, String text) {
        writer.writeListItem(level, text);
    }

    public void close() {
        writer.endList();
    }
}
