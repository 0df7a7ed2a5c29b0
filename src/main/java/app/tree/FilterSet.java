/*
 * Gives the inherited rule checks of RuleSettings2 a set of null-safe names: each contains
 * overload returns false for a null argument instead of passing it on. isKept, accepts and
 * acceptsGroup delegate to these, and scoreOf reads the topic's value.
 */
package app.tree;

/**
 * The document's rule settings (methods and topics in use) under the name the
 * session and its readers give them: a topic is contained when it is enabled,
 * an item when the tagged methods mark it.
 */
public class FilterSet extends RuleSettings2 {

    public FilterSet(Session session) {
        super(session);
    }

    public boolean contains(Topic topic) {
        return topic != null && isEnabledFor(topic);
    }

    public boolean contains(String topicName) {
        return topicName != null && isEnabledForKey(topicName);
    }

    public boolean contains(Item item) {
        return item != null && isMarked(item);
    }

    /**
     * Same result as contains(Item).
     */
    public boolean isKept(Item item) {
        return contains(item);
    }

    /** A node is accepted where the item it stands for is. */
    public boolean accepts(Node2 node) {
        // A null node is rejected before getGroup is called.
        return node != null && contains(node.getGroup());
    }

    public boolean acceptsGroup(Topic topic) {
        return contains(topic);
    }

    /**
     * Passes the topic on unchecked, unlike the contains methods, which reject null.
     */
    public double scoreOf(Topic topic) {
        return getValueOf(topic);
    }
}
