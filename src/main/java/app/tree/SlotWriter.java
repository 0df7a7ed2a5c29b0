package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The slots that a loop tag of a template runs over. */
public class SlotWriter {

    private final ReportContext context;

    public SlotWriter(ReportContext context) {
        this.context = context;
    }

    public List<SlotEntry> getAssets() {
        return context.itemsOf(SlotEntry.class, new ArrayList<SlotEntry>());
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
