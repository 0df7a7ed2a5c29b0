package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelStore {
    private final Session session;
    private final Map<TreeNode4, String> labels;

    LabelStore(Session session) {
        this.labels = new HashMap<>();
        this.session = session;
    }

    public String getLabel(TreeNode4 k) {
        return this.labels.get(k);
    }

    void putLabel(TreeNode4 k, String v) {
        if (v == null || v.trim().length() == 0) {
            this.labels.remove(k);
            return;
        }
        this.labels.put(k, v);
    }

    public List<TreeNode4> keysWithLabels() {
        List<TreeNode4> ks = new ArrayList<>();
        for (TreeNode4 k : this.session.getAllSourcesList()) {
            if (this.labels.containsKey(k)) {
                ks.add(k);
            }
        }
        return ks;
    }
}
