package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The elements that a loop tag of a template runs over. */
public class ElementScanner {

    private final ReportContext context;

    public ElementScanner(ReportContext context) {
        this.context = context;
    }

    public List<Element> getAssets() {
        return context.itemsOf(Element.class, new ArrayList<Element>());
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
