/*
 * Reports each audit node under the context's node root, writing its text as a header and its
 * level as an entry; a non-zero step flag ends the loop after the first node.
 */
package app.tree;

import java.util.Iterator;

class ItemReporter {
    ItemReporter() {
    }

    static void report(ReportContext context) {
        int loop1 = ReportContext.getStepFlag();
        Iterator list = context.getNodesUnder(context.getNodeRoot()).iterator();
        int loop2 = loop1;
        while (list.hasNext()) {
            ItemReporter.reportItem((AuditDetail)list.next(), context);
            if (loop2 == 0) continue;
            return;
        }
    }

    private static void reportItem(AuditDetail item, ReportContext context) {
        // A new writer is built from the context for every item.
        ListWriter2 builder = new ListWriter2(context);
        builder.writeHeader(item.toString());
        builder.writeEntry(2.0, item.getLevel().toString());
    }
}
