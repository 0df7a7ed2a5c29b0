package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A node of the class hierarchy of the dependency graph: keys, description, parent and children,
 * links, rules and settings read from its element.
 */
public class ClassNode {

    public static final ClassNode ROOT = new ClassNode("", "", (ClassNode)null);

    private static int nextIndex;

    private List<String> names = new ArrayList<String>();
    private String description;
    private final ClassNode parent;
    private final DependencyGraph graph;
    private final List<ClassNode> children = new ArrayList<ClassNode>();
    private final List<ClassNode> links = new ArrayList<ClassNode>();
    private final List<Node> rules = new ArrayList<Node>();
    private final ItemList meta = new ItemList();
    private final List<Ability> abilities = new ArrayList<Ability>();
    private ProfileStore source;
    private Percentage percentage;
    private double weight = -1.0;
    private final int index;
    private boolean marked;
    private boolean internal;
    private boolean created;
    private boolean indexed;

    public ClassNode(String key, String description, DependencyGraph graph) {
        this.names.add(key);
        this.description = description;
        this.parent = null;
        this.graph = graph;
        this.index = nextIndex++;
    }

    public ClassNode(String key, String description, ClassNode parent) {
        this.names.add(key);
        this.description = description;
        this.parent = parent;
        this.graph = null;
        this.index = nextIndex++;
        if (parent != null) {
            parent.addChild(this);
        }
    }

    public ClassNode(List<String> keys, String description, ClassNode parent) {
        this(keys.isEmpty() ? "" : keys.get(0), description, parent);
        this.names = new ArrayList<String>(keys);
    }

    public String getKey() { return names.isEmpty() ? "" : names.get(0); }
    public String getName() {
        String key = getKey();
        int dot = key.lastIndexOf('.');
        return dot < 0 ? key : key.substring(dot + 1);
    }
    public String getFullName() { return getKey(); }
    public String getShortLabel() { return getName(); }
    public String getDisplayName() { return description != null && !description.isEmpty() ? description : getName(); }
    public String getDisplay() { return getDisplayName(); }
    public List<String> getNames() { return names; }
    public void setNames(List<String> keys) { this.names = new ArrayList<String>(keys); }
    public void setDescription(String description) { this.description = description; }
    public ClassNode getParent() { return parent; }
    public List<ClassNode> getChildren() { return children; }
    public List<ClassNode> getExportedChildren() {
        List<ClassNode> list = new ArrayList<ClassNode>();
        for (ClassNode child : children) {
            if (!child.internal) {
                list.add(child);
            }
        }
        return list;
    }
    public boolean hasChildren() { return !children.isEmpty(); }
    public void addChild(ClassNode child) {
        if (!children.contains(child)) {
            children.add(child);
        }
    }
    public void addLink(ClassNode node) { links.add(node); }
    public void addRule(Node rule) { rules.add(rule); }
    public ItemList getMeta() { return meta; }
    public ProfileStore getSource() { return source; }
    public void setSource(ProfileStore source) { this.source = source; }
    public void setPercentage(Percentage percentage) { this.percentage = percentage; }
    public void setWeight(double weight) { this.weight = weight; }
    public int getIndex() { return index; }
    public int getId() { return index; }
    public int getDepth() { return parent == null ? 0 : parent.getDepth() + 1; }
    public boolean isSelected() { return marked; }
    public void mark() { marked = true; }
    public void markInternal(boolean internal) { this.internal = internal; }
    public void markCreated() { created = true; }
    public boolean hasAbility(Ability ability) { return abilities.contains(ability); }
    public void addAbility(Ability ability) { abilities.add(ability); }

    public boolean isDescendantOf(ClassNode other) {
        for (ClassNode p = this; p != null; p = p.parent) {
            if (p == other) {
                return true;
            }
        }
        return false;
    }

    public void readSettings(Node element, String prefix) {
        for (Map.Entry<String, String> e : element.getAttributes().entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                meta.add(e.getKey(), e.getValue(), prefix);
            }
        }
    }
    public void readOptions(Node element, String prefix) { readSettings(element, prefix); }

    public void indexInto(Map<String, ClassNode> byName) {
        for (String name : names) {
            byName.put(name, this);
        }
        indexed = true;
    }
    public void collectInto(List<ClassNode> list) {
        list.add(this);
        for (ClassNode child : children) {
            child.collectInto(list);
        }
    }
    public void finishIndexing() {
        for (ClassNode child : children) {
            child.finishIndexing();
        }
    }
    public void clearCache() { indexed = false; }
    public void update() {
        for (ClassNode link : links) {
            if (!children.contains(link) && link.parent == this) {
                children.add(link);
            }
        }
    }

    public String toString() { return getDisplayName(); }
}
