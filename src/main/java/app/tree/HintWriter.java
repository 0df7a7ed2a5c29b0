package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The aliases that a loop tag of a template runs over. */
public class HintWriter {

    private final ReportContext context;

    public HintWriter(ReportContext context) {
        this.context = context;
    }

    public List<Alias> getAssets() {
        return context.itemsOf(Alias.class, context.getSession().getJournal().getAliases());
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
