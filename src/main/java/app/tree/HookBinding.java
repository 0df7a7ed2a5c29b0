package app.tree;

import java.util.HashSet;
import java.util.Set;

/**
 * What a node binds to a column: an alias at a level with a weight, the members it covers,
 * a label, and the tags it is restricted to.
 */
public class HookBinding {

    final TreeNode3 owner;
    final Column column;
    private final Alias alias;
    private final ApiLevel level;
    private final double weight;
    private final Set<SymbolNode> members = new HashSet<>();
    private final Set<Tag> tags = new HashSet<>();
    private String label;

    public HookBinding(TreeNode3 owner, Column column, Alias alias, ApiLevel level, double weight) {
        this.owner = owner;
        this.column = column;
        this.alias = alias;
        this.level = level;
        this.weight = weight;
    }

    public Alias getAlias() {
        return alias;
    }

    /** The alias the binding resolves to. */
    public Alias resolve() {
        return alias;
    }

    public ApiLevel getLevel() {
        return level;
    }

    public double getWeight() {
        return weight;
    }

    public Set<SymbolNode> getMembers() {
        return members;
    }

    public void setMembers(Set<SymbolNode> members) {
        this.members.clear();
        if (members != null) this.members.addAll(members);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The label as shown in reports. */
    public String getText() {
        return label;
    }

    public Set<Tag> getTags() {
        return tags;
    }

    void write(TagWriter out, boolean compact) {
        out.writeValue("", column);
        out.writeValue("", alias);
        out.writeValue("", level);
        out.writeValue("", weight);
        if (!compact && label != null && !label.isEmpty()) {
            out.writeValue("", label);
        }
    }
}
