package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The topics that a loop tag of a template runs over. */
public class ListScanner {

    private final ReportContext context;

    public ListScanner(ReportContext context) {
        this.context = context;
    }

    public List<Topic> getAssets() {
        return context.itemsOf(Topic.class, context.getSession().getCatalog());
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
