/*
 * Builds a map from feature names to ordered sets of related names out of a tree of nodes, then
 * answers lookups by feature.
 */
package app.tree;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The names a topic's definition relates to each of its features: read from the definition's
 * elements, each element naming a feature and its child elements' texts the names tied to it.
 */
public class GroupContext {
    /**
     * Loads add to this map and never clear it, so several calls to load merge their results.
     */
    private final Map<String, Set<String>> related = new HashMap<>();

    /** Reads the relations from the children of a topic's definition. */
    public void load(Node root) {
        if (root == null) return;
        for (Node element : root.childNodes()) {
            if (!element.isElement()) continue;
            // An element name seen twice shares one set; LinkedHashSet keeps the first-seen order
            // and drops repeated names.
            Set<String> names = related.computeIfAbsent(element.getNodeName(), k -> new LinkedHashSet<>());
            for (Node child : element.childNodes()) {
                // Only element children with a non-null value count; text and other node kinds are
                // skipped.
                if (child.isElement() && child.getValue() != null) names.add(child.getValue());
            }
        }
    }

    /** The names related to a feature; empty where there are none. */
    public Set<String> findNode(String feature) {
        Set<String> names = related.get(feature);
        // A missing feature gets the shared immutable empty set; a found feature gets the live set
        // from the map.
        return names == null ? Collections.<String>emptySet() : names;
    }
}
