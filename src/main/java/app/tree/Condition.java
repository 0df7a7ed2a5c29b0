/*
 * Base of the condition tree. parse wraps any present node in a literal condition. Subclasses
 * supply matches and the indented text form. toString renders the whole tree from depth zero
 * through appendTo.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition on a rule set: literal names that must all hold, parsed from an element.
 */
public abstract class Condition {

    /** @return the condition the element's value gives, or null for a missing element */
    public static Condition parse(Node node) {
        if (node == null) {
            return null;
        }
        return new LiteralCondition(node);
    }

    public static Condition parse(IniSection section) {
        // The cast routes the section to the node overload, so a null section also yields null.
        return parse((Node)section);
    }

    public abstract boolean matches(RuleSet target);

    public abstract void appendTo(int depth, StringBuilder sb);

    /** Starts a line of the text form at the given depth. */
    protected static void appendIndent(int depth, StringBuilder sb) {
        // Each depth level adds two spaces of indentation.
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(0, sb);
        return sb.toString();
    }
}
