/*
 * A LoopScanner over Page items. Its default list is the page list from the session configuration,
 * reached through the inherited context.
 */
package app.tree;

import java.util.List;

/** The pages that a loop tag of a template runs over. */
public class PageBuilder extends LoopScanner<Page> {

    public PageBuilder(ReportContext context) {
        super(context, Page.class);
    }

    @Override
    List<Page> defaults() {
        return context.getSession().getConfig().getPages();
    }
}
