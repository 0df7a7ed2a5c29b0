/*
 * Computes an average score for a column over the entries that a topic's rule engine names for its
 * items, skipping invisible entries.
 */
package app.tree;

import java.util.HashSet;
import java.util.Set;

/**
 * ValueCalculator calculates the value of items in a {@link AuditDetail}.
 */
public class ValueCalculator {

    private final Session session;
    private final AuditDetail node;
    private final ReferenceView view;
    private final Topic topic;

    public ValueCalculator(ReferenceView view) {
        this.view = view;
        session = view.getOwner();
        node = view.getTarget();
        topic = view.getSourceNode();
    }

    public double compute(Column column) {
        ApiLevel level = node.getRating();
        // An NA rating, or a missing engine, yields 0 without scoring anything.
        if (level == ApiLevel.NA) return 0;
        // A null key makes find return the first engine registered for the topic's name.
        RuleEngine logic = AliasRegistry.find(topic.getName(), null);
        if (logic == null) return 0;

        // call the rule engine to check presence of items
        Set<Node3> selected = new HashSet<>();
        // The set keeps each entry once even when several items name it, and unknown names are
        // skipped.
        for (Node3 item : topic.getAllItems()) {
            for (String name : logic.getMessages(item, view)) {
                Node3 entry = topic.getEntry(name);
                if (entry == null) continue;
                selected.add(entry);
            }
        }

        // iterate the selected nodes (nodes must be visible)
        AverageScore score = new AverageScore(session);
        for (Node3 entry : selected) {
            accumulate(column, score, entry);
        }
        return score.average();
    }

    protected void accumulate(Column column, AverageScore score, Node3 entry) {
        // Only entries whose visibility is NO are skipped; every other entry's value is scored
        // with the node's rating.
        if (node.getPolicy().visibilityOf(entry) == Visibility.NO) return;
        Cell4 value = entry.evaluate(view, column);
        score.accumulate(value, node.getRating());
    }
}
