package app.tree;

/**
 * The condition of a Topic entry: a condition parsed from text, or wrapped from a parsed Condition.
 */
public class NodeCondition {

    private final String text;
    private final Condition condition;

    public NodeCondition(String text) {
        this.text = text;
        this.condition = null;
    }

    public NodeCondition(Condition condition) {
        this.text = condition == null ? null : condition.toString();
        this.condition = condition;
    }

    public static NodeCondition fromCondition(Condition condition) { return new NodeCondition(condition); }
    public static NodeCondition wrap(Condition condition) { return condition == null ? null : new NodeCondition(condition); }

    public static NodeCondition parse(IniSection section) {
        if (section == null) {
            return null;
        }
        return new NodeCondition(Condition.parse(section));
    }

    public Condition getCondition() { return condition; }
    public String getText() { return text; }
    public boolean matches(RuleSet target) { return condition == null || condition.matches(target); }
    public boolean accepts(RuleSet options) { return matches(options); }

    public String toString() { return text == null ? "" : text; }
}
