/*
 * Holds a list of child conditions and evaluates them with short-circuit logic whose polarity a
 * subclass chooses through anyOf. When anyOf is false, all terms must match; when it is true, one
 * matching term is enough. Null terms are dropped on add.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

/** Terms that all have to hold (the parts of one compact filter, or an and-expression). */
public class CompositeCondition extends Condition {
    protected final List<Condition> terms;

    public CompositeCondition() {
        this.terms = new ArrayList<Condition>();
    }

    public CompositeCondition(List<Condition> terms) {
        // Copies the given list, so later changes to the caller's list don't reach the terms.
        this.terms = new ArrayList<Condition>(terms);
    }

    public void add(Condition term) {
        if (term != null) terms.add(term);
    }

    public List<Condition> getTerms() {
        // Returns the live list, so changes made through it alter what matches checks.
        return terms;
    }

    public void appendTo(int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append('\n');
        for (Condition term : terms) term.appendTo(depth + 1, sb);
    }

    protected boolean anyOf() {
        return false;
    }

    public boolean matches(RuleSet ctx) {
        for (Condition term : terms) {
            // Stops at the first term whose result equals anyOf(): a false term ends an and-list
            // with false, a true term ends an or-list with true; an empty list yields !anyOf(), so
            // true for and, false for or.
            if (term.matches(ctx) == anyOf()) return anyOf();
        }
        return !anyOf();
    }
}
