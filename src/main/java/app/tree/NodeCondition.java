/*
 * Holds a topic's condition either as raw text or as a parsed Condition whose text is taken from
 * it. Matching is delegated to the parsed form. The getters split the condition's names into words
 * and look each one up through AttributeParser as a class, a column or an account.
 */
package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The condition of a Topic entry: a condition parsed from text, or wrapped from a parsed Condition.
 */
public class NodeCondition {

    private final String text;
    private final Condition condition;

    public NodeCondition(String text) {
        this.text = text;
        // Text alone is never parsed here, so a condition built from text matches every target.
        this.condition = null;
    }

    public NodeCondition(Condition condition) {
        this.text = condition == null ? null : condition.toString();
        this.condition = condition;
    }

    public static NodeCondition fromCondition(Condition condition) { return new NodeCondition(condition); }
    /**
     * Unlike fromCondition, a null condition gives null here rather than a wrapper that matches
     * everything.
     */
    public static NodeCondition wrap(Condition condition) { return condition == null ? null : new NodeCondition(condition); }

    public static NodeCondition parse(IniSection section) {
        if (section == null) {
            return null;
        }
        return new NodeCondition(Condition.parse(section));
    }

    /**
     * No parsed condition means no restriction, so every rule set matches.
     */
    public boolean matches(RuleSet target) { return condition == null || condition.matches(target); }
    public boolean accepts(RuleSet options) { return matches(options); }

    /** Hands the condition to a topic's list options, which it then governs. */
    public void apply(Options options) { options.setCondition(this); }

    /** The classes the condition names; null where it names none (the node takes its parent's). */
    public Set<Ability> getClasses() {
        Set<Ability> found = new LinkedHashSet<Ability>();
        for (String name : names()) {
            Ability named = AttributeParser.findClass(name);
            if (named != null) found.add(named);
        }
        // An empty result becomes null, so callers can tell "names none" apart from a set. Names
        // that are not found are dropped without notice.
        return found.isEmpty() ? null : found;
    }

    /** The columns the condition names; null where it names none. */
    public Set<NamedItem> getColumns() {
        Set<NamedItem> found = new LinkedHashSet<NamedItem>();
        for (String name : names()) {
            NamedItem named = AttributeParser.findColumn(name);
            if (named != null) found.add(named);
        }
        return found.isEmpty() ? null : found;
    }

    /** The accounts the condition names; null where it names none. */
    public Set<Account> getAccounts() {
        Set<Account> found = new LinkedHashSet<Account>();
        for (String name : names()) {
            Account named = AttributeParser.findAccount(name);
            if (named != null) found.add(named);
        }
        return found.isEmpty() ? null : found;
    }

    /** The names the condition is made of: the words of its text, or of its literal terms. */
    private List<String> names() {
        List<String> names = new ArrayList<String>();
        // Only the text-built form splits its text. The parsed form reads its literal terms
        // instead, and collect adds nothing when the condition is null.
        if (condition == null) names.addAll(Splitter.split(text));
        collect(condition, names);
        return names;
    }

    private static void collect(Condition term, List<String> names) {
        if (term instanceof LiteralCondition) names.addAll(Splitter.split(((LiteralCondition) term).getText()));
        // Composite terms are walked recursively, so literals at any depth add their words. Other
        // kinds of term add no names.
        if (term instanceof CompositeCondition) for (Condition part : ((CompositeCondition) term).getTerms()) collect(part, names);
    }

    public String toString() { return text == null ? "" : text; }
}
