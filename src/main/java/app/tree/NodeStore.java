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
    private final Set<ClassNode> nodes = new LinkedHashSet<ClassNode>();
    private final Set<Ability> relations = new LinkedHashSet<Ability>();
    private final List<ClassNode> selected = new ArrayList<ClassNode>();
    private Set<ClassNode> saved;
    private DependencyGraph context;
    private int mode;

    public NodeStore() {
        this(null);
    }

    public NodeStore(Object owner) {
        this.owner = owner;
    }

    public void init(NodeStore other) { clear(); if (other != null) addAll(other); }
    public void add(ClassNode node) { if (node != null) nodes.add(node); }
    public void add(Ability ability) { if (ability != null) relations.add(ability); }
    public void addAll(NodeStore other) { nodes.addAll(other.nodes); relations.addAll(other.relations); }
    public void addFlags(NodeStore other) { addAll(other); }
    public void copyFrom(NodeStore other) { clear(); addAll(other); }
    public void addItem(ClassNode node) { if (!selected.contains(node)) selected.add(node); }
    public void removeItem(ClassNode node) { selected.remove(node); }
    public void remove(ClassNode node) { nodes.remove(node); }
    public void clear() { nodes.clear(); relations.clear(); }
    public void clearFlags() { nodes.clear(); }
    public boolean contains(ClassNode node) { return nodes.contains(node); }
    public boolean contains(Ability ability) { return relations.contains(ability); }
    public boolean includes(ClassNode node) { return contains(node); }
    public boolean includes(Ability ability) { return contains(ability); }
    public boolean containsAny(Set<ClassNode> set) {
        for (ClassNode node : set) {
            if (nodes.contains(node)) return true;
        }
        return false;
    }
    public boolean matchesAny(Set<?> set) {
        for (Object o : set) {
            if (nodes.contains(o) || relations.contains(o)) return true;
        }
        return false;
    }
    /** @return whether a flag lies at or below the given class node */
    public boolean covers(ClassNode node) {
        for (ClassNode n : nodes) {
            if (n.isDescendantOf(node)) return true;
        }
        return false;
    }
    public boolean matchesRoot(ClassNode root) { return covers(root); }
    public boolean isVisible(ClassNode node) { return !nodes.contains(node) || selected.contains(node); }
    public boolean isEmpty() { return nodes.isEmpty() && relations.isEmpty(); }
    public int size() { return nodes.size() + relations.size(); }
    public Set<ClassNode> getSet() { return nodes; }
    public Set<ClassNode> getMembers() { return nodes; }
    public Set<ClassNode> getNodes() { return nodes; }
    public Set<Ability> getRelations() { return relations; }
    public List<ClassNode> getSelectedNodes() { return selected; }
    public DependencyGraph getContext() { return context; }
    public DependencyGraph getConfigStore() { return context; }
    public int getMode() { return mode; }
    public void save() { saved = new LinkedHashSet<ClassNode>(selected); }

    public void write(TagWriter writer) {
        for (ClassNode node : nodes) {
            writer.writeAttribute("", node.getKey());
        }
    }
}
