package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The assets that a loop tag of a template runs over. */
public class AssetScanner {

    private final ReportContext context;

    public AssetScanner(ReportContext context) {
        this.context = context;
    }

    public List<Asset> getAssets() {
        return context.itemsOf(Asset.class, new ArrayList<Asset>());
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
