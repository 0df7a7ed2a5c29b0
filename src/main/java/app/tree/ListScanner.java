/*
 * Loop scanner over Topic items whose default list is the session's catalog.
 */
package app.tree;

import java.util.List;

/** The topics that a loop tag of a template runs over. */
public class ListScanner extends LoopScanner<Topic> {

    public ListScanner(ReportContext context) {
        super(context, Topic.class);
    }

    @Override
    List<Topic> defaults() {
        return context.getSession().getCatalog();
    }
}
