/*
 * Gives a loop tag its items by asking the context for all items of the stored class, with
 * defaults as the fallback. It passes the context's source key and filters through unchanged.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The items of one type that a loop tag of a template runs over, with the name it binds them under and its options. */
public class LoopScanner<T> {

    final ReportContext context;
    private final Class<T> type;

    LoopScanner(ReportContext context, Class<T> type) {
        this.context = context;
        this.type = type;
    }

    public List<T> getAssets() {
        return context.itemsOf(type, defaults());
    }

    /** The items the loop runs over where its tag names no selection. */
    List<? extends T> defaults() {
        return new ArrayList<T>();
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
