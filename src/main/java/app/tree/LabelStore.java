/*
 * Keeps an optional text label per AuditDetail, drops the entry whenever blank text is stored, and
 * lists the labeled keys in the order of the session's source list.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelStore {
    private final Session session;
    private final Map<AuditDetail, String> labels;

    LabelStore(Session session) {
        this.labels = new HashMap<>();
        this.session = session;
    }

    public String getLabel(AuditDetail k) {
        return this.labels.get(k);
    }

    void putLabel(AuditDetail k, String v) {
        // Null, empty or whitespace-only text removes any existing label, so the map never holds
        // blank text.
        if (v == null || v.trim().length() == 0) {
            this.labels.remove(k);
            return;
        }
        this.labels.put(k, v);
    }

    public List<AuditDetail> keysWithLabels() {
        List<AuditDetail> ks = new ArrayList<>();
        for (AuditDetail k : this.session.getAllSourcesList()) {
            if (this.labels.containsKey(k)) {
                ks.add(k);
            }
        }
        return ks;
    }
}
