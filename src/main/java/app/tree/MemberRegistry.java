/*
 * Keeps a static registry of SymbolNode entries built from a configuration Node tree. It holds a
 * fixed-size slot array, a list of top-level items, a name map for tree-defined slots, a lazily
 * filled sorted list and one key lookup map that every registration path writes to. The static
 * initializer runs first: it fills the string table and sizes the slot array from
 * HelperLoader.count(). init or reload then fill every slot with a numbered default, overwrite the
 * slots named in the tree and add top-level items. addItem clears the sorted cache so that
 * getSortedItems rebuilds it.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberRegistry {

    public static final String label;
    /**
     * Length is fixed at class load; once loadEntries has run, every slot holds an entry.
     */
    private static final SymbolNode[] itemsByIndex;
    private static final List<SymbolNode> items;
    private static final Map<String, SymbolNode> itemsByName;
    private static final List<SymbolNode> sortedItems;
    /**
     * Keyed by slot-number strings, qualified names and alias keys; a later bind with the same key
     * replaces the earlier entry.
     */
    private static final Map<String, SymbolNode> lookup;
    private static NameResolver localizer;
    private static final String[] strings;

    /**
     * An out-of-range index or an unfilled slot falls into the catch and yields the number itself,
     * so nameOf(-1) gives "-1".
     */
    public static String nameOf(final int index) {
        try {
            return itemsByIndex[index].getDescriptor();
        } catch (Exception e) {
            return String.valueOf(index);
        }
    }

    /**
     * The first pass gives every slot a default entry named by its number, and the second lets
     * tree entries replace chosen slots. The index is clamped into 0..count-1: with a count of 8,
     * index 12 becomes 7 and -3 becomes 0, so a later entry for the same slot overwrites an
     * earlier one.
     */
    private static void loadEntries(final Node node) {
        for (int i = 0; i < itemsByIndex.length; i++) {
            final String id = String.valueOf(i);
            // With a null format string, the display name is just the slot number.
            final String name = strings[2] == null ? id : String.format(strings[2], Messages.get(strings[10], TextStyle.Sentence), i);
            registerAt(i, new SymbolNode(id, name, null, i));
        }
        for (final Node child2 : node.getElementsByNames(strings[1])) {
            int idx = child2.getInt(strings[6], 0);
            if (idx < 0) {
                idx = 0;
            }
            if (idx >= HelperLoader.count()) {
                idx = HelperLoader.count() - 1;
            }
            final String[] kv = splitKeyValue(child2.getValue());
            final String id2 = kv[0];
            // An entry without a bracketed key is named by its slot number.
            final String name2 = Strings.isEmpty(id2) ? String.valueOf(idx) : id2;
            registerAt(idx, new SymbolNode(name2, kv[1], null, idx));
            // Only tree-defined slots enter itemsByName; the numbered defaults are reachable only
            // through lookup.
            itemsByName.put(name2, itemsByIndex[idx]);
        }
    }

    /**
     * Besides storing the entry, binds the slot number as a key, so looking up "3" returns
     * whatever entry was last placed in slot 3. An entry with empty text is logged but still
     * registered.
     */
    private static void registerAt(final int i, final SymbolNode itm) {
        itemsByIndex[i] = itm;
        if (itm.toString().equalsIgnoreCase("")) {
            Logger.log(strings[5], itm);
        }
        bindKey(String.valueOf(i), itm);
    }

    // splits "[key] value" into key and value; without a leading '[' the key stays empty
    private static String[] splitKeyValue(final String raw) {
        final String TempValue = raw.trim();
        final String[] tempArr = new String[]{"", TempValue};
        if (TempValue.charAt(0) != '[') {
            return (tempArr);
        }
        try {
            // "[red] Danger" gives key "red" and value "Danger"; with no ']' the substring call
            // throws, and the catch leaves the key empty and the whole trimmed text as the value.
            final int tempSepLoc = TempValue.indexOf(']');
            tempArr[0] = TempValue.substring(1, tempSepLoc).trim();
            tempArr[1] = TempValue.substring(tempSepLoc + 1).trim();
        } catch (Exception e) {
        }
        return (tempArr);
    }

    /**
     * The resolver is stored even when node is null or no root is found, so createAlias can use it
     * without a loaded tree; the root is searched under one tag and then a fallback tag.
     */
    public static void init(final Node node, final NameResolver helper) {
        localizer = helper;
        if (node == null) {
            return;
        }
        Node root = node.findElement(strings[4]);
        if (root == null)
            root = node.findElement(strings[11]);
        if (root == null)
            return;
        loadEntries(root);
        // Nothing is cleared first, so these items are appended to any already present.
        for (final Node child : root.getElementsByNames(strings[3], strings[9])) {
            final SymbolNode itm = new SymbolNode(null, child, helper);
            items.add(itm);
            bindKey(itm.getQualifiedName(), itm);
        }
    }

    /**
     * Looks for the root directly and then one level down; a null node or a missing intermediate
     * element throws inside the try and leaves root null. In that case nothing is cleared, and the
     * collections are emptied and rebuilt only once a root is found.
     */
    public static void reload(final Node node) {
        Node root = null;
        try {
            root = node.findElement(strings[11]);
            if (root == null)
                root = node.findElement(strings[12]).findElement(strings[11]);
        } catch (Exception ex) {
        }
        if (root == null)
            return;
        items.clear();
        lookup.clear();
        sortedItems.clear();
        itemsByName.clear();
        loadEntries(root);
        for (final Node child : root.getElementsByName(strings[7])) {
            final SymbolNode itm = SymbolNode.loadNode(null, child);
            // Nodes that SymbolNode.loadNode turns into null are skipped.
            if (itm != null) {
                items.add(itm);
                bindKey(itm.getQualifiedName(), itm);
            }
        }
    }

    /**
     * The map entry and the node's label are always added together, so every key in lookup also
     * appears on its node.
     */
    static void bindKey(final String key, final SymbolNode itm) {
        lookup.put(key, itm);
        itm.addLabel(key);
    }

    public static List<SymbolNode> getItems() {
        return items;
    }

    /**
     * Rebuilt only when empty, by letting each top-level item collect into the list; the returned
     * list is the shared one, so it is refilled in place after a clear.
     */
    public static List<SymbolNode> getSortedItems() {
        if (sortedItems.isEmpty()) {
            for (final SymbolNode itr : items) {
                itr.collectInto(sortedItems);
            }
        }
        return sortedItems;
    }

    /**
     * Tries the exact key first, then a case-insensitive scan of slot entries by qualified name; "
     * 3 " is trimmed and finds slot 3 through its number key.
     */
    public static SymbolNode findByName(final String name) {
        if (name == null)
            return null;
        final String trimmed = name.trim();
        if (trimmed.isEmpty())
            return null;
        final SymbolNode hit = lookup.get(trimmed);
        if (hit != null)
            return hit;
        for (final SymbolNode itr : itemsByIndex) {
            if (itr.getQualifiedName().equalsIgnoreCase(trimmed)) {
                return itr;
            }
        }
        return (null);
    }

    public static SymbolNode getByIndex(final int idx) {
        try {
            return itemsByIndex[idx];
        } catch (Exception ex) {
            return null;
        }
    }

    public static SymbolNode getByName(final String name) {
        return (itemsByName.get(name));
    }

    /**
     * Drops dotted segments from the right until a key matches: "a.b.c" tries "a.b.c", then "a.b",
     * then "a". A dot at position 0 stops the search, so ".x" is tried only whole.
     */
    public static SymbolNode findByPrefix(String prefix) {
        while (prefix != null && !prefix.isEmpty()) {
            final SymbolNode found = lookup.get(prefix);
            if (found != null)
                return found;
            final int dot = prefix.lastIndexOf('.');
            if (dot <= 0)
                break;
            prefix = prefix.substring(0, dot);
        }
        return (null);
    }

    /**
     * Parentless items become top-level and others are attached under parent; either way the
     * sorted cache is cleared.
     */
    public static void addItem(final SymbolNode parent, final SymbolNode itm) {
        final String entry = itm.getQualifiedName();
        bindKey(entry, itm);
        if (parent == null) {
            items.add(itm);
        } else {
            parent.addChild(itm);
        }
        sortedItems.clear();
    }

    /** registers a new top-level symbol group of the given name */
    public static SymbolNode create(final String name) {
        final SymbolNode itm = new SymbolNode(name, name, null, 0);
        addItem(null, itm);
        return itm;
    }

    public static int maxIndexOf(final Collection<SymbolNode> nodes) {
        // Starts from the largest depth among nodes, or -1 when empty; the slot scan then replaces
        // it with the depth of the last slot entry found in nodes.
        int biggest = nodes.stream().mapToInt(SymbolNode::getDepth).reduce(-1, Math::max);
        for (int i = 0; i < itemsByIndex.length; i++) {
            final SymbolNode itm = itemsByIndex[i];
            if (nodes.contains(itm)) {
                biggest = itm.getDepth();
            }
        }
        return (biggest);
    }

    public static boolean containsItem(final SymbolNode entry) {
        for (final SymbolNode itr : itemsByIndex) {
            if (itr.equals(entry))
                return (true);
        }
        return (false);
    }

    /**
     * Display text comes from the resolver and falls back to a message for the key when there is
     * no resolver or it returns null. The alias points at the entry in slot number, or null if the
     * number is out of range.
     */
    static FormattedNode createAlias(final String key, final int number) {
        String display = null;
        if (localizer != null)
            display = localizer.resolve(key, null);
        if (display == null)
            display = Messages.get(strings[8], key);
        final SymbolNode target = getByIndex(number);
        final FormattedNode entry = new FormattedNode(key, display, target, number);
        // Bound straight into lookup, without adding the key as a label on any node.
        lookup.put(key, entry);
        return (entry);
    }

    // decodes the obfuscated string table: two blocks of length-prefixed segments
    static {
        final String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\b';
        int pos = -1;
        int key = 126;
        boolean secondBlock = false;
        while (dataLength > 0) {
            pos++;
            final char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            // The end of the first block switches to the second data block with a different key;
            // the end of the second block ends the loop.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\b';
            pos = -1;
            key = 92;
            secondBlock = true;
        }
        // The string table must be set before label, which is derived from it; the slot array
        // length is read from HelperLoader.count() only once, here.
        strings = decoded;
        label = Messages.get(strings[0], TextStyle.Upper);
        items = new ArrayList<>();
        itemsByName = new HashMap<>();
        sortedItems = new ArrayList<>();
        lookup = new HashMap<>();
        itemsByIndex = new SymbolNode[HelperLoader.count()];
    }
}
