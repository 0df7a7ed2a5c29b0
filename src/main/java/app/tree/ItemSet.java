/*
 * Holds a set of rules without duplicates and answers coverage questions between sets. Rules are
 * added by name or directly, with null and empty inputs ignored, and read can fill a set from a
 * node's named children. Matching asks each held rule whether it matches another rule, while the
 * name checks compare names exactly.
 */
package app.tree;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemSet {

    private final Set<Rule> items = new HashSet<>();
    private static final String separator = unmask("");

    public void addName(String name) {
        if (name == null || name.isEmpty()) return;
        items.add(Rule.fromName(name));
    }

    public void add(Rule rule) {
        if (rule == null) return;
        items.add(rule);
    }

    /**
     * Returns a new set, so callers may change it without touching this one.
     */
    public Collection<Rule> copyItems() {
        return new HashSet<>(items);
    }

    public Collection<Rule> getAll() {
        return copyItems();
    }

    public void addAll(ItemSet other) {
        if (other == null || other.isEmpty()) return;
        items.addAll(other.items);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * A null or empty b counts as covered by anything; otherwise a must be non-empty and match at
     * least one rule of b.
     */
    public static boolean covers(ItemSet a, ItemSet b) {
        if (b == null || b.isEmpty()) return true;
        if (a == null || a.isEmpty()) return false;
        return a.intersects(b);
    }

    public boolean intersects(ItemSet other) {
        // A null or empty other counts as intersecting, which agrees with how covers treats an
        // empty b.
        if (other == null || other.isEmpty()) return true;
        for (Rule rule : other.items) {
            if (matchesItem(rule)) return true;
        }
        return false;
    }

    public boolean matchesItem(Rule item) {
        // A null item counts as matched, but an empty set matches nothing else.
        if (item == null) return true;
        if (isEmpty()) return false;

        // Property 'item' should be covered by one of property 'items'.
        for (Rule rule : this.items) {
            if (rule.matches(item)) return true;
        }
        return false;
    }

    public void removeAll(List<Rule> rules) {
        if (rules == null) return;
        items.removeAll(rules);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Rule item : items) {
            // The separator follows every name, including the last one, and names appear in
            // hash-set order.
            result.append(item.getName()).append(separator);
        }
        return result.toString();
    }

    public boolean containsName(String name) {
        if (name == null || name.isEmpty()) return false;
        for (Rule rule : items) {
            // Names compare exactly here, unlike the rule matching used by matchesItem.
            if (rule.getName().equals(name)) return true;
        }
        return false;
    }

    public boolean containsAnyName(ItemSet others) {
        if (others == null || others.isEmpty()) return false;
        for (Rule rule : others.items) {
            if (containsName(rule.getName())) return true;
        }
        return false;
    }

    public void clear() {
        items.clear();
    }

    /** the rules named by the given child elements of a node */
    public static ItemSet read(Node node, String name) {
        ItemSet set = new ItemSet();
        // Each child's value becomes a rule through addName, so null or empty values are skipped.
        for (Node child : node.getElementsByName(name)) {
            set.addName(child.getValue());
        }
        return set;
    }

    // constant strings are stored masked and unmasked on class load
    private static String unmask(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 56;
                    break;
                case 4:
                    key = 33;
                    break;
                case 5:
                    key = 6;
                    break;
                default:
                    key = 52;
                    break;
            }
            // Each char is XORed with a fixed base combined with a key that repeats every seven
            // positions, and the result is interned.
            chars[i] = (char) (chars[i] ^ (91 ^ key));
        }
        return new String(chars).intern();
    }
}
