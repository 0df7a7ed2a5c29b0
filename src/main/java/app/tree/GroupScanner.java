package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The groups that a loop tag of a template runs over. */
public class GroupScanner {

    private final ReportContext context;

    public GroupScanner(ReportContext context) {
        this.context = context;
    }

    public List<Group> getAssets() {
        return context.itemsOf(Group.class, new ArrayList<Group>());
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
