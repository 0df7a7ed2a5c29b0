/*
 * Looks the name up among the topic's entries and converts a hit to a map node; a null topic, a
 * null name or a missing entry yields null.
 */
package app.tree;

/**
 * Finds the label (map node) of a given name in a topic.
 */
public class MapNodeFinder {

    /** @return the topic's map node of that name, or null */
    public static MapNode findNode(Topic topic, String name) {
        if (topic == null || name == null)
            return null;
        Node3 entry = topic.getEntry(name);
        return entry == null ? null : entry.asMapNode();
    }
}
