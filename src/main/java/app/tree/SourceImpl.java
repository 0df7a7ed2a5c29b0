/*
 * Data series bound to a report context. It exposes the context's assets and filters, and its own
 * key, to a template.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The assets a source loop or an output tag of a template runs over. */
public class SourceImpl extends DataSeries {

    public SourceImpl(ReportContext context) {
        super(context);
    }

    public List<Asset> getAssets() {
        // Each call hands the context a new list for the Asset items.
        return context.itemsOf(Asset.class, new ArrayList<Asset>());
    }

    public String getSource() {
        // The source name is the series key.
        return getKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
