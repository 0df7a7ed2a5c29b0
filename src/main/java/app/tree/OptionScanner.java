package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The options that a loop tag of a template runs over. */
public class OptionScanner {

    private final ReportContext context;

    public OptionScanner(ReportContext context) {
        this.context = context;
    }

    public List<Option> getAssets() {
        return context.itemsOf(Option.class, new ArrayList<Option>());
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
