/*
 * Keeps a view's tags in insertion order without duplicates, and exposes Session2's primary and
 * secondary stores through static getters. getTags hands out the live set, while getTagList
 * returns a copy.
 */
package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The registry of the tags of a view, with the program's primary and secondary ability stores.
 */
public class TagRegistry {

    private final Set<Tag> tags = new LinkedHashSet<Tag>();

    public static DependencyGraph getPrimaryStore() { return Session2.getPrimaryStore(); }
    public static DependencyGraph getSecondaryStore() { return Session2.getSecondaryStore(); }

    /** @return the names of the rules joined with commas */
    public static String describe(Session session, Set<?> rules) {
        // Each rule is written with its toString and separated by ", ", and an empty set gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        for (Object rule : rules) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(rule);
        }
        return sb.toString();
    }

    public Set<Tag> getTags() { return tags; }
    public List<Tag> getTagList() { return new ArrayList<Tag>(tags); }
    public int size() { return tags.size(); }
}
