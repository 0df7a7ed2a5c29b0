package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The pages that a loop tag of a template runs over. */
public class PageBuilder {

    private final ReportContext context;

    public PageBuilder(ReportContext context) {
        this.context = context;
    }

    public List<Page> getAssets() {
        return context.itemsOf(Page.class, context.getSession().getConfig().getPages());
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
