/*
 * Keeps a process-wide registry of Account nodes keyed by name, plus a Binding2 for each key, all
 * in static state shared by every caller. load reads an XML Node in one of two layouts, chosen by
 * an integer attribute, and both loaders walk child elements recursively, building keys relative
 * to the parent. register puts each new node in the name map and links it under its parent or into
 * the root list. getSortedNodes lazily rebuilds a flattened list from the roots, and register
 * clears it.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeRegistry {

    public static final String DEFAULT_LABEL;

    private static final Map<String,Account> nodesByName;
    private static final Map<String,Binding2> bindingsByName;
    private static final List<Account> rootNodes;
    /**
     * A cache that is null until the first getSortedNodes call after any register.
     */
    private static List<Account> sortedNodes;
    private static final String[] strings;
    
    /**
     * Input is trimmed, and null or blank input returns null without a map lookup.
     */
    public static Account findNode (String nodeName) {
        if (nodeName == null) return null;
        nodeName = nodeName.trim();
        if (nodeName.length() == 0) return null;
        return nodesByName.get(nodeName);
    }
    
    /**
     * Null or blank input returns a new binding with all fields null, while an unknown key returns
     * null.
     */
    public static Binding2 findBinding (String nodeName) {
        if (nodeName == null) return new Binding2 (null, null);
        nodeName = nodeName.trim();
        if (nodeName.isEmpty()) return new Binding2 (null, null);
        return bindingsByName.get(nodeName);
    }
    
    public static List<Account> getSortedNodes() {
        // Each root collects itself and its descendants into one list in the order that
        // collectInto produces.
        if (sortedNodes == null) {
            sortedNodes = new ArrayList<Account>();
            for (Account r: rootNodes)
                r.collectInto(sortedNodes);
        }
        return sortedNodes;
    }
    
    private static void register (Account n) {
        Account parent = n.getParent();
        // Callers check findNode first; otherwise a repeated key would replace the map entry and
        // link the node a second time.
        nodesByName.put(n.getKey(), n);
        if (parent == null)
            rootNodes.add(n);
        else
            parent.addChild(n);
        // Drops the cached flat list so the next getSortedNodes sees the new node.
        sortedNodes = null;
    }
    
    public static void load (String fname, Node xml) {
        // The attribute defaults to 2, so a missing attribute picks the element layout, and any
        // other value picks the root layout.
        int save = xml.getInt(strings[12], 2);
        if (save == 2) {
            loadElements(fname, xml);
            return;
        }
        loadRoot (xml);
    }
    
    private static void loadElements (String fname, Node root) {
        for (Node n: root.childNodes()) {
            String tag = n.getNodeName();
            // Top-level children with any other tag are logged through AppLogger and skipped.
            if (tag.equalsIgnoreCase(strings[10]))
                loadEntry (fname, n, null);
            else
                AppLogger.logDetails (fname, n);
        }
    }    

    private static void loadEntry(String fname, Node root, Account parent) {
        // When this flag is true, the entry and its whole subtree are skipped.
        if (root.getBoolean(strings[7], false)) return;
        String tag = root.getAttribute(strings[1]);
        if (tag == null) { 
            AppLogger.logDetails(fname, root);
            return;
        }   // Bad entry
        String key = tag;
        // A tag that starts with a dot is relative to the parent. For example, parent key "a" and
        // tag ".b" give the key "a.b", while at top level the tag is kept as is.
        if (tag.charAt(0) == '.' && parent != null)
            key = parent.getKey() + tag;

        String description = root.getValue();    
        Account n = findNode (key);
        // For a repeated key, only the description is replaced. Categories, tags and title are
        // still applied to the existing node.
        if (n != null)
            n.setDescription(description);    // duplicate entry
        else {
            n = new Account(key, description, parent);
            register(n);
        }

        // Load categories and professions
        Category2.loadFrom (n.getCategories(), root);
        Profession.loadFrom (n.getProfessions(), root);

        // add tags and title
        n.addTag(root.getAttribute(strings[15]));
        n.addTag(root.getAttribute(strings[9]));
        n.setTitle(root.getAttribute(strings[21]));

        Binding2 b = new Binding2(root.getAttribute(strings[20]), root.getAttribute(strings[11]));
        // The binding is stored even when both attributes are absent, and a repeated key replaces
        // its earlier binding.
        bindingsByName.put(key, b);
        
        // Recursively load children
        for (Node child: root.childNodes()) {
            if (child.getNodeName().equalsIgnoreCase(strings[17]))
                loadEntry (fname, child, n);
            else
                AppLogger.logDetails(fname, child);
        }
    }
     
    static private void loadRoot (Node root) {
        
        // When the attribute is missing or empty, n stays null, so the children below are loaded
        // as roots.
        String root_name = root.getAttributeOrDefault (strings[3], null);
        Account n = findNode (root_name);        
        
        if (root_name != null && root_name.length() > 0) {
            // Create the root node if it wasn't loaded yet
            if (n == null) {
                n = new Account(root_name, "", null);
                // The new root loads its own data before it is registered.
                n.load();
                register (n);
            }
        }
        // Load the tree structure from children of the root
        for (Node child: root.getElementsByName(strings[17]))
            loadNode(n, child);
    }
    
    static private void loadNode (Account parent, Node root) {
        // When this flag is true, the node and its subtree are skipped.
        if (root.getBoolean(strings[19], false))  return;
        String description;
        if (root.findElement(strings[8]) != null)
            description = root.findElement(strings[6]).getValue();
        else description = root.getValue();
        String tag = root.getAttributeOrDefault(strings[14], null);
        // A node without its key attribute is logged as an error and dropped along with its
        // children.
        if (tag == null) {
            AppLogger.logLine (LogLevel.ERROR, strings[13]);
            return;
        }
        
        String key = tag;
        if (tag.startsWith("") && parent != null)
            key = parent.getKey() + tag;
    
        Account n = findNode (key);
        // A repeated key changes nothing but tags, and children are still loaded under the
        // existing node. The warning is suppressed only when the attribute matches entries[0],
        // ignoring case.
        if (n != null) {
            // Duplicate entry
            String just_point = root.getAttributeOrDefault(strings[5], "");
            if (!just_point.equalsIgnoreCase(strings[0]))
                AppLogger.logLine (LogLevel.WARNING, strings[22] + Messages.format(strings[18], tag));
        } else {
            n = new Account(key, description, parent);
            // A new child inherits its parent's title before its own data is loaded.
            if (parent != null)
                n.setTitle(parent.getTitle());
            n.load();
            register (n);
        }
        n.addTag(root.getAttribute(strings[4]));
        n.addTag(root.getAttribute(strings[16]));

        
        // Recursively load children
        for (Node child: root.getElementsByName(strings[17]))
            loadNode(n, child);
    }
    static {
        // Decode the string table, stored as two blobs of length-prefixed chunks
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 6;
        int offset = -1;
        int key = 71;
        boolean secondPart = false;
        while (dataLength > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = 5;
            offset = -1;
            key = 22;
            secondPart = true;
        }
        strings = decoded;
        // The table must be filled first, because the default label is built from one of its
        // entries.
        DEFAULT_LABEL = Messages.styled(strings[2], TextStyle.Upper);
        nodesByName = new HashMap<String,Account>();
        bindingsByName = new HashMap<String,Binding2>();
        rootNodes = new ArrayList<Account>();
    }
}
