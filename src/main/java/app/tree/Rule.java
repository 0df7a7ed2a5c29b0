/*
 * Wraps trimmed rule text and compares it without regard to case, so equals, hashCode and
 * compareTo agree with one another. getKey and getKind split at the first colon, and matches
 * treats a trailing '*' as a prefix wildcard.
 */
package app.tree;

/**
 * A rule (tag) of a topic node. "name" is a plain rule; "level:value" is a level rule, of which a
 * node keeps one per level. A rule ending in '*' covers every rule that starts with the rest.
 */
public class Rule implements Comparable<Rule> {
    private final String text;

    private Rule(String text) {
        // Trimming makes " risk " and "risk" the same rule; a null name would throw here, which
        // fromName prevents by returning null instead.
        this.text = text.trim();
    }

    public static Rule fromName(String name) {
        return name == null ? null : new Rule(name);
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return text;
    }

    public String getKey() {
        // Only the first colon splits, so "a:b:c" has the key "a"; text with no colon is its own
        // key.
        int separator = text.indexOf(':');
        return separator < 0 ? text : text.substring(0, separator);
    }

    public RuleKind getKind() {
        // A colon at position 0 does not count, so ":x" is a TEXT rule.
        return text.indexOf(':') > 0 ? RuleKind.LEVEL : RuleKind.TEXT;
    }

    /** whether this rule covers the other one */
    public boolean matches(Rule other) {
        if (other == null) return false;
        if (text.endsWith("*")) {
            // Compares every character before the '*' without regard to case, so "net*" covers
            // "Network", and "*" alone covers any rule.
            return other.text.regionMatches(true, 0, text, 0, text.length() - 1);
        }
        return text.equalsIgnoreCase(other.text);
    }

    @Override
    public int compareTo(Rule other) {
        return text.compareToIgnoreCase(other.text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Rule && ((Rule) o).text.equalsIgnoreCase(text);
    }

    @Override
    public int hashCode() {
        // Lower-cases before hashing so that rules equal under equalsIgnoreCase share a hash.
        return text.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
