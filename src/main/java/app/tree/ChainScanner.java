package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The chains of items that a loop tag of a template runs over. */
public class ChainScanner {

    private final ReportContext context;

    public ChainScanner(ReportContext context) {
        this.context = context;
    }

    public List<Node3> getAssets() {
        return context.itemsOf(Node3.class, new ArrayList<Node3>());
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
