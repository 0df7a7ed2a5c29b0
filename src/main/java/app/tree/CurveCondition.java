/*
 * Filter term whose test is a single lookup: it builds a text key and asks the rule set whether
 * that key is enabled.
 */
package app.tree;

/**
 * The level range term of a compact filter: holds when the rule set enables the range or, where
 * a name and value are given, that named value.
 */
public class CurveCondition extends Condition {
    private final String name;
    private final String value;
    private final Curve range;

    public CurveCondition(String name, String value, Curve range) {
        this.name = name;
        this.value = value;
        this.range = range;
    }

    private String key() {
        // Keys look like "name=value", "name", or "R=3-7" from the range's text.
        if (name != null) return value == null ? name : name + '=' + value;
        return "R=" + range;
    }

    public void appendTo(int depth, StringBuilder sb) {
        // Indents two spaces for each depth level.
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(key()).append('\n');
    }

    public boolean matches(RuleSet ctx) {
        return ctx.isEnabled(key());
    }
}
