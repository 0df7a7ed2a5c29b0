/*
 * Gives a template's loop tag its items: the Tag constants passed through the context's itemsOf
 * selection, together with the context's source key and filters.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The tags that a loop tag of a template runs over. */
public class LabelWriter {

    private final ReportContext context;

    public LabelWriter(ReportContext context) {
        this.context = context;
    }

    public List<Tag> getAssets() {
        return context.itemsOf(Tag.class, java.util.Arrays.asList(Tag.values()));
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
