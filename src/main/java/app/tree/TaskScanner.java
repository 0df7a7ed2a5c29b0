package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The tasks that a loop tag of a template runs over. */
public class TaskScanner {

    private final ReportContext context;

    public TaskScanner(ReportContext context) {
        this.context = context;
    }

    public List<Task> getAssets() {
        return context.itemsOf(Task.class, new ArrayList<Task>());
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
