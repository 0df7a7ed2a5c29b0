package app.tree;

import java.util.ArrayList;
import java.util.List;

/** Writes the marked (selected) accounts, or the tag's selection: a heading, the items as a list, or both, and a closing rule. */
public class BookmarkWriter {

    private final ReportContext context;
    private final ListWriter2 writer;

    public BookmarkWriter(ReportContext context) {
        this.context = context;
        this.writer = new ListWriter2(context);
    }

    private List<Account> items() {
        return context.itemsOf(Account.class, context.getSession().getSelectedAccounts());
    }

    public void writeStart() {
        String title = context.getSection().getValue();
        if (title != null && !title.isEmpty()) writer.writeHeading(title);
    }

    public void writeBody() {
        writer.beginList();
        for (Account item : items()) writer.writeListItem(1, item.toString());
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
}
