/*
 * Overrides only the item source of ListWriter: the Topic items that the report context finds in
 * the current session's catalog.
 */
package app.tree;

import java.util.List;

/** Writes the topics of the catalog (or of the tag's selection): a heading, the items as a list, or both, and a closing rule. */
public class MenuWriter extends ListWriter {

    public MenuWriter(ReportContext context) {
        super(context);
    }

    @Override
    List<Topic> items() {
        return context.itemsOf(Topic.class, context.getSession().getCatalog());
    }
}
