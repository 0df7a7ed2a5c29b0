/*
 * Gives a template loop the session's profiles, narrowed to ProfileNode entries by the report
 * context, along with the context's source key and filters.
 */
package app.tree;

import java.util.List;

/** The records (profiles) that a loop tag of a template runs over. */
public class RecordSource {

    private final ReportContext context;

    public RecordSource(ReportContext context) {
        this.context = context;
    }

    public List<ProfileNode> getAssets() {
        return context.itemsOf(ProfileNode.class, context.getSession().getProfiles());
    }

    public List<ProfileNode> getProfiles() {
        // A second name for getAssets, returning the same list.
        return getAssets();
    }

    public String getSource() {
        return context.getSourceKey();
    }

    public List<String> getFilters() {
        return context.getFilters();
    }
}
