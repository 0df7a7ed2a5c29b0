package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An attribute of a topic's schema, reached through a chain of attributes: the attribute node it
 * stands for, the item it links to, the entry of the chain it belongs to, its own children and its
 * weight in the scores. Control and question attributes are told apart by flags.
 */
public abstract class ChainItem extends Node2 {
    private static int[] guard;

    private final MapNode node;
    private final Item link;
    private final ChainEntry source;
    private final List<ChainItem> children = new ArrayList<>();
    private final Map<AuditDetail, Boolean> entities = new LinkedHashMap<>();
    private Amount weight = Amount.ZERO;
    private String label;
    private boolean control;
    private boolean question;

    protected ChainItem(MapNode node, Item link, ChainEntry source) {
        this.node = node;
        this.link = link;
        this.source = source;
    }

    /** Null in normal runs; the loops over chain items visit every element while it is null. */
    static int[] flowGuard() {
        return guard;
    }

    public MapNode getNode() {
        return this.node;
    }

    /** The index of the attribute node it stands for. */
    public int getIndex() {
        return this.node == null ? -1 : this.node.getIndex();
    }

    public Item getLink() {
        return this.link;
    }

    public ChainEntry getSource() {
        return this.source;
    }

    public String getLabel() {
        return this.label != null ? this.label : getName();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Amount getWeight() {
        return this.weight;
    }

    public void setWeight(Amount weight) {
        this.weight = weight == null ? Amount.ZERO : weight;
    }

    public boolean isControl() {
        return this.control;
    }

    public boolean isQuestion() {
        return this.question;
    }

    public void setFlags(boolean control, boolean question) {
        this.control = control;
        this.question = question;
    }

    public void addChild(ChainItem child) {
        this.children.add(child);
    }

    public List<ChainItem> getChildren() {
        return this.children;
    }

    public int getChildrenCount() {
        return this.children.size();
    }

    public boolean isLeaf() {
        return this.children.isEmpty();
    }

    public boolean isVisible(AuditDetail context) {
        return isVisible();
    }

    /** The item's share in its parent's score, or a negative value where it has no weight. */
    public double score(double weightScale, Query query) {
        if (!Amount.isSet(this.weight))
            return -1.0;
        return this.weight.getValue() * weightScale;
    }

    /**
     * The children of the given sorts: controls, questions, the other (plain) ones, and with deep
     * set their descendants as well.
     */
    public List<ChainItem> findChildren(boolean controls, boolean questions, boolean plain, boolean deep) {
        List<ChainItem> found = new ArrayList<>();
        for (ChainItem child : this.children) {
            boolean plainChild = !child.control && !child.question;
            if (controls && child.control || questions && child.question || plain && plainChild)
                found.add(child);
            if (deep)
                found.addAll(child.findChildren(controls, questions, plain, true));
        }
        return found;
    }

    /** Records the entity the attribute is stored in, and whether its values are unique there. */
    public void register(Registry registry, AuditDetail entity, boolean unique) {
        this.entities.put(entity, unique);
    }
}
