/*
 * Keeps a node's flag classes and its relations in sets that keep insertion order, plus a separate
 * list of selected abilities. The copy and clear methods act on flags and relations but leave the
 * selection alone. The graph context is set only when the owner is a DependencyGraph.
 */
package app.tree;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The flags of a node: the class nodes and abilities set on it, with a selection and a mode.
 */
public class NodeStore {

    private final Object owner;
    private final Set<Ability> nodes = new LinkedHashSet<Ability>();
    private final Set<Ability> relations = new LinkedHashSet<Ability>();
    private final List<Ability> selected = new ArrayList<Ability>();
    private Set<Ability> saved;
    private DependencyGraph context;
    private int mode;

    public NodeStore(Object owner) {
        this.owner = owner;
        // For any other owner the context stays null, so getContext and getConfigStore return
        // null.
        if (owner instanceof DependencyGraph) this.context = (DependencyGraph) owner;
    }

    /**
     * A null source just clears the store, since addAll would fail on null.
     */
    public void init(NodeStore other) { clear(); if (other != null) addAll(other); }
    public void add(Ability node) { if (node != null) nodes.add(node); }
    public void addAll(NodeStore other) { nodes.addAll(other.nodes); relations.addAll(other.relations); }
    public void addFlags(NodeStore other) { addAll(other); }
    public void copyFrom(NodeStore other) { clear(); addAll(other); }
    /**
     * The selection is a list kept free of duplicates by this check. Changing the selection never
     * touches the flags.
     */
    public void addItem(Ability node) { if (!selected.contains(node)) selected.add(node); }
    public void removeItem(Ability node) { selected.remove(node); }
    public void remove(Ability node) { nodes.remove(node); }
    public void clear() { nodes.clear(); relations.clear(); }
    /**
     * Unlike clear, this keeps the relations.
     */
    public void clearFlags() { nodes.clear(); }
    public boolean contains(Ability node) { return nodes.contains(node); }
    public boolean includes(Ability node) { return contains(node); }
    public boolean containsAny(Set<Ability> set) {
        for (Ability node : set) {
            if (nodes.contains(node)) return true;
        }
        return false;
    }
    /**
     * Unlike containsAny, this also checks the relations and accepts a set of any type.
     */
    public boolean matchesAny(Set<?> set) {
        for (Object o : set) {
            if (nodes.contains(o) || relations.contains(o)) return true;
        }
        return false;
    }
    /** @return whether a flag lies at or below the given class node */
    public boolean covers(Ability node) {
        for (Ability n : nodes) {
            if (n.isNestedIn(node)) return true;
        }
        return false;
    }
    public boolean matchesRoot(Ability root) { return covers(root); }
    /**
     * A node shows unless it is flagged and not selected, so a node that is only flagged is
     * hidden.
     */
    public boolean isVisible(Ability node) { return !nodes.contains(node) || selected.contains(node); }
    public boolean isEmpty() { return nodes.isEmpty() && relations.isEmpty(); }
    /**
     * Flags and relations are counted together, so an ability that is in both counts twice.
     */
    public int size() { return nodes.size() + relations.size(); }
    public Set<Ability> getSet() { return nodes; }
    /** The share the classes of the store allow together; FULL where there are none. */
    public Percentage getPercentage() {
        Percentage share = Percentage.FULL;
        // Each flag's type info narrows the running share through and, in insertion order.
        for (Ability node : nodes) share = share.and(node.getTypeInfo());
        return share;
    }
    public Set<Ability> getMembers() { return nodes; }
    public Set<Ability> getNodes() { return nodes; }
    public Set<Ability> getRelations() { return relations; }
    public List<Ability> getSelectedNodes() { return selected; }
    public DependencyGraph getContext() { return context; }
    public DependencyGraph getConfigStore() { return context; }
    public int getMode() { return mode; }
    /**
     * Snapshots the selection into a new set, so later changes to the list do not alter the
     * snapshot.
     */
    public void save() { saved = new LinkedHashSet<Ability>(selected); }

    public void write(TagWriter writer) {
        for (Ability node : nodes) {
            // Writes one attribute per flag, in insertion order. Relations and the selection are
            // not written.
            writer.writeAttribute("", node.getName());
        }
    }
}
