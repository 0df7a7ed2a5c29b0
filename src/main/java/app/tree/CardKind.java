/*
 * Names card entries: subclasses format fields, owners and methods and check visibility, while the
 * nameOf and valueFor aliases forward to those methods. Static helpers decide whether cards apply
 * to a topic or a node kind, and of wraps a cost node in a ResourceKeyBuilder.
 */
package app.tree;

/**
 * Names the entries of a card (fields, owners, methods) and checks their visibility;
 * the resource key builder gives the names for a cost node.
 */
public abstract class CardKind {

    public abstract String formatField(Node3 node);

    public abstract String formatOwner(Column level);

    public abstract Status checkVisibility(ApiLevel level, AuditDetail resolvedNode);

    public abstract String formatMethod(MapNode method, Column level);

    public String nameOf(Node3 node) { return formatField(node); }
    /**
     * Hands a MapNode to formatField, which takes a Node3.
     */
    public String nameOf(MapNode node) { return formatField(node); }
    public Object valueFor(Column column) { return formatOwner(column); }

    /** @return whether cards apply to the topic: a topic with entries */
    public static boolean appliesTo(Topic topic) { return topic != null && !topic.getItems().isEmpty(); }
    /**
     * check and isAvailable are aliases of appliesTo, so a null topic or one with no items gives
     * false.
     */
    public static boolean check(Topic topic) { return appliesTo(topic); }
    public static boolean isAvailable(Topic topic) { return appliesTo(topic); }
    /**
     * Only the Control, Question and See kinds qualify; every other kind, and null, gives false.
     */
    public static boolean isSupported(NodeKind kind) { return kind == NodeKind.Control || kind == NodeKind.Question || kind == NodeKind.See; }

    /**
     * A null cost gives null; otherwise every call builds a new builder.
     */
    public static CardKind of(CostNode cost) { return cost == null ? null : new ResourceKeyBuilder(cost); }
    public static CardKind forView(ReferenceView view) { return null; }
}
