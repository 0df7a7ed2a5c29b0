package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The registry of a session's tree nodes and folders: unique node names, the folders, and the
 * elements waiting to be grouped by name.
 */
public class GroupRegistry {

    public final Session owner;
    private final List<TreeNode3> items = new ArrayList<TreeNode3>();
    private final Set<String> names = new HashSet<String>();
    private final List<Folder> groups = new ArrayList<Folder>();
    private final Map<String, NamedMap> pending = new LinkedHashMap<String, NamedMap>();

    public GroupRegistry(Session owner) {
        this.owner = owner;
    }

    public void initialize() { names.clear(); for (TreeNode3 node : items) names.add(node.getNodeName()); }
    public void update() { initialize(); }
    public List<TreeNode3> getAllItems() { return items; }
    public List<Folder> getGroups() { return groups; }
    public void registerItem(TreeNode3 node) {
        if (!items.contains(node)) {
            items.add(node);
            names.add(node.getNodeName());
        }
    }
    public void unregisterItem(TreeNode3 node) {
        items.remove(node);
        names.remove(node.getNodeName());
    }

    /** @return the name, or the name with the lowest free number appended */
    public String makeUniqueName(String name) {
        if (!names.contains(name)) return name;
        for (int i = 2; ; i++) {
            String candidate = name + " " + i;
            if (!names.contains(candidate)) return candidate;
        }
    }

    public void add(String name, String property, String text, String identifier) {
        String key = name + '\u0000' + identifier;
        NamedMap map = pending.get(key);
        if (map == null) {
            map = new NamedMap(name, identifier);
            pending.put(key, map);
        }
        NamedMap.getValues(map).put(property, text);
    }
    public java.util.Collection<NamedMap> groups() { return pending.values(); }
}
