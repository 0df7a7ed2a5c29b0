/*
 * Keeps a static registry of named items read from a node tree, with case-insensitive lookup by
 * name and a lazily built alias table. load fills the entry list from one section of the tree,
 * optionally reorders it by a configured name list and renumbers the indexes, while loadAll
 * appends further entries and rejects duplicates. Every entry is registered under each of its
 * names in byName, which find consults before falling back to aliases. The aliases, the index bit
 * set and the special entries are cached on first use, so they reflect the registry as it was when
 * first requested.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LookupRegistry {
    public static final String label;
    private static NamedItem nullEntry;
    private static NamedItem emptyEntry;
    private static NamedItem noneEntry;
    private static NamedItem unsetEntry;
    private static NamedItem blankEntry;
    private static NamedItem namedEntry;
    private static BitSet indexSet;
    private static final Map<String, NamedItem> byName;
    private static Map<String, NamedItem> aliasMap;
    /**
     * Entries in index order; load and loadEntry give each new item the list size at creation as
     * its index.
     */
    private static final List<NamedItem> entries;
    /**
     * Text constants unpacked once in the static initializer and used by position as element,
     * attribute and message keys.
     */
    private static final String[] strings;

    static {
        // string table, unpacked from length-prefixed segments
        String[] decoded = new String[35];
        // The first segment length and key are passed in; the second call appends after the
        // position returned by the first.
        int count = decodeBlob("", 7, 67, decoded, 0);
        decodeBlob("", 3, 69, decoded, count);
        strings = decoded;
        // label reads the string table, so it must be set after strings is assigned.
        label = Messages.getStyled(strings[23], TextStyle.Upper);
        // Case-insensitive keys make "Foo" and "foo" one entry, so a later registration under
        // either replaces the earlier item.
        byName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        entries = new ArrayList<>();
    }

    /**
     * Splits blob into segments and decodes each into out starting at count, returning the next
     * free position. The first segment has the given length; after each segment one char holds the
     * length of the next. For example, lengths 3 then 2 read chars 0-2, take the length from char
     * 3, then read chars 4-5.
     */
    private static int decodeBlob(String blob, int segmentLength, int key, String[] out, int count) {
        int blobLength = blob.length();
        int pos = -1;
        if (blobLength == 0)
            return count;
        while (true) {
            pos++;
            out[count++] = decode(blob.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos >= blobLength) {
                return count;
            }
            segmentLength = blob.charAt(pos);
        }
    }

    /**
     * XORs each char with the key combined with a mask that cycles every seven positions, so
     * position 7 uses the same mask as position 0. The result is interned, so equal strings share
     * one instance.
     */
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < length);
        return new String(chars).intern();
    }

    /**
     * Returns a bit set with each entry's index set. It is built on the first call and then
     * returned unchanged, so later loads or added entries are not reflected.
     */
    public static BitSet indexSet() {
        Messages[] states = Session2.getStates();
        if (indexSet != null) {
            return indexSet;
        }
        indexSet = new BitSet();
        for (NamedItem item : entries) {
            if (states == null) {
                return indexSet;
            }
            indexSet.set(item.getIndex());
            if (states == null) {
                break;
            }
        }
        return indexSet;
    }

    /**
     * Every instance reports the shared label computed in the static initializer.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Replaces the registry contents from root; a null root or a missing section leaves both the
     * list and the name map empty. The section is looked up under one element name, with a second
     * name as fallback.
     */
    public static void load(Node root, NameResolver resolver) {
        Messages[] states = Session2.getStates();
        entries.clear();
        byName.clear();
        if (root == null) {
            return;
        }

        Node section = root.findElement(strings[21]);
        if (section == null) {
            section = root.findElement(strings[10]);
        }
        if (section == null) {
            return;
        }

        // Children with either of two element names become entries. Rejected children are not
        // added and use up no index, since parseEntry takes the current list size.
        for (Node child : section.getElementsByNames(new String[]{strings[11], strings[29]})) {
            NamedItem item = parseEntry(child, resolver);
            if (item != null) {
                entries.add(item);
            }
            if (states == null) {
                break;
            }
        }

        List<String> order = readList();
        if (order != null) {
            // move the entries named in the configured order to their positions, then renumber all
            int index = 0;
            NamedItem item = null;
            boolean reindexOne = false;
            // Any exception, such as an insert position past the list end, ends the reordering
            // early; renumbering below still runs.
            try {
                // Each configured name is parsed into an item that is moved to position index. An
                // item not already in the list is inserted anyway, because remove then has no
                // effect. Example: entries A, B, C with order C gives C, A, B, renumbered 0, 1, 2.
                while (index < order.size()) {
                    item = AttributeParser.parse(order.get(index));
                    if (states == null) {
                        reindexOne = true;
                        break;
                    }
                    if (item != null) {
                        entries.remove(item);
                        entries.add(index, item);
                    }
                    index++;
                }
            } catch (Exception e) {
            }

            if (reindexOne) {
                item.setIndex(index);
                return;
            }

            for (index = 0; index < entries.size(); index++) {
                entries.get(index).setIndex(index);
                if (states == null) {
                    return;
                }
            }
        }
    }

    /**
     * Builds an item from one element or returns null. The item's index is the current list size,
     * which matches its position when load appends it. It is put into byName before load adds it
     * to the list.
     */
    private static NamedItem parseEntry(Node node, NameResolver resolver) {
        Messages[] states = Session2.getStates();
        // The name comes from one attribute, falling back to a second; with neither, the user sees
        // an error dialog and the element is skipped.
        String name = node.getAttributeOrDefault(strings[19], (String) null);
        if (name == null) {
            name = node.getAttributeOrDefault("", (String) null);
        }

        if (name == null) {
            ErrorDialogs.showErrorDialog(Messages.get(strings[22]), Messages.get(strings[6]));
            return null;
        }

        // Two reserved names are replaced by the empty name, and two others cause the element to
        // be skipped.
        checkName:
        {
            if (name.equals(strings[30])) {
                name = "";
                if (states != null) {
                    break checkName;
                }
            }
            if (name.equals(strings[25])) {
                return null;
            }
            if (name.equals(strings[7])) {
                name = "";
                if (states != null) {
                    break checkName;
                }
            }
            if (name.equals(strings[2])) {
                return null;
            }
        }

        // With a resolver, the value is looked up by the entry name instead of read from the
        // element text.
        String value = resolver == null ? node.getValue() : resolver.resolve(name, "");
        NamedItem item = new NamedItem(name, value, entries.size());
        // The selected flag defaults to false when the attribute is absent.
        item.setSelected(node.getBoolean(strings[4], false));
        register(item);
        return item;
    }

    /**
     * Maps every name of the item to it; a name already present, compared case-insensitively, is
     * overwritten by the newer item.
     */
    private static void register(NamedItem item) {
        for (String name : item.getNames()) {
            byName.put(name, item);
        }
    }

    public static int size() {
        return entries.size();
    }

    /**
     * Null and empty names never match. Direct names are tried first, and only a miss builds and
     * searches the alias table.
     */
    public static NamedItem find(String name) {
        if (name == null) {
            return null;
        } else if (name.isEmpty()) {
            return null;
        } else {
            NamedItem item = byName.get(name);
            if (item == null) {
                item = lookupAlias(name);
            }

            return item;
        }
    }

    /**
     * Tries the name itself, then its lowercase form in the alias table, then a form with colons
     * turned into dots against both maps. For example, "Foo:Bar" becomes "foo.bar".
     */
    private static NamedItem lookupAlias(String name) {
        buildAliases();
        NamedItem item = byName.get(name);
        if (item != null) {
            return item;
        }
        item = aliasMap.get(name.toLowerCase());
        if (item != null) {
            return item;
        }
        String normalized = name.toLowerCase().replace(':', '.');
        item = byName.get(normalized);
        if (item != null) {
            return item;
        }
        return aliasMap.get(normalized.toLowerCase());
    }

    /**
     * Built once. Each current entry gets a key made of a fixed prefix plus its lowercase primary
     * name, and a key made of the current language plus its lowercase short name; entries added
     * later get no such keys.
     */
    private static void buildAliases() {
        if (aliasMap != null) {
            return;
        }
        aliasMap = new HashMap<>();
        String language = Translations.getLanguage();

        for (NamedItem item : entries) {
            String primaryKey = strings[33] + item.getPrimaryName().toLowerCase();
            aliasMap.put(primaryKey, item);
            String shortKey = language + "" + item.getShortName().toLowerCase();
            aliasMap.put(shortKey, item);
        }

        // Fixed aliases are added only when their target name is already registered; see addAlias.
        addAlias(strings[3], "");
        addAlias(strings[34], "");
        addAlias(strings[1], "");
        addAlias(strings[0], "");
        addAlias(strings[24], "");
        addAlias(strings[31], "");
        addAlias(strings[26], strings[5]);
        addAlias(strings[12], "");
        addAlias(strings[17], "");
        addAlias(strings[18], "");
        addAlias(strings[27], "");
    }

    private static void addAlias(String alias, String name) {
        NamedItem item = byName.get(name);
        if (item == null) {
            return;
        }
        aliasMap.put(alias, item);
    }

    /**
     * Returns the live list, so changes made by callers change the registry itself.
     */
    public static List<NamedItem> getEntries() {
        return entries;
    }

    /**
     * Registers the names before appending; the item's index is kept as given and nothing is
     * renumbered.
     */
    public static void addEntry(NamedItem item) {
        register(item);
        entries.add(item);
    }

    /**
     * Compares by identity with the cached special entry, not by name or equals.
     */
    public static boolean isNullEntry(NamedItem item) {
        return item == getNullEntry();
    }

    /**
     * Each special-entry getter caches its lookup once it finds an item; a null result is looked
     * up again on the next call.
     */
    public static NamedItem getNullEntry() {
        if (nullEntry == null) {
            nullEntry = byName.get("");
        }

        return nullEntry;
    }

    public static NamedItem getEmptyEntry() {
        if (emptyEntry == null) {
            emptyEntry = byName.get("");
        }

        return emptyEntry;
    }

    public static NamedItem getNoneEntry() {
        if (noneEntry == null) {
            noneEntry = byName.get("");
        }

        return noneEntry;
    }

    public static NamedItem getUnsetEntry() {
        if (unsetEntry == null) {
            unsetEntry = byName.get("");
        }

        return unsetEntry;
    }

    public static NamedItem getBlankEntry() {
        if (blankEntry == null) {
            blankEntry = byName.get("");
        }

        return blankEntry;
    }

    public static NamedItem getNamedEntry() {
        if (namedEntry == null) {
            namedEntry = byName.get(strings[20]);
        }

        return namedEntry;
    }

    /**
     * Returns null when no order is configured or it is empty, which makes load skip reordering.
     */
    private static List<String> readList() {
        String order = Messages.getOrder();
        return order != null && !order.isEmpty() ? Splitter.split(order) : null;
    }

    /**
     * Refuses to change the registry while the renderer's active count is above zero, logging an
     * error instead. Otherwise each matching child element is passed to loadEntry.
     */
    public static void loadAll(Node root) {
        Messages[] states = Session2.getStates();
        if (Session2.getRenderer().getActiveCount() > 0) {
            AppLogger.logLine(LogLevel.ERROR, strings[15]);
            return;
        }
        for (Node child : root.getElementsByName(strings[9])) {
            loadEntry(child);
            if (states == null) {
                break;
            }
        }
    }

    private static void loadEntry(Node node) {
        Messages[] states = Session2.getStates();
        String value;
        // When a marker child element exists, the value is read from a separate child element
        // instead of this element's text.
        if (node.findElement(strings[32]) != null) {
            value = node.findElement(strings[16]).getValue();
            if (states == null) {
                value = node.getValue();
            }
        } else {
            value = node.getValue();
        }

        // A missing name attribute is logged and the element is skipped.
        String name = node.getAttributeOrDefault(strings[28], (String) null);
        if (name == null) {
            AppLogger.logLine(LogLevel.ERROR, strings[8]);
            return;
        }

        // Duplicates are checked through find. A name matching an existing entry's name or alias,
        // in any letter case, is logged and not added.
        if (find(name) != null) {
            LogLevel level = LogLevel.ERROR;
            StringBuilder builder = new StringBuilder();
            AppLogger.logLine(level, builder.append(strings[13]).append(Messages.format(strings[14], name)).toString());
            return;
        }

        // The new item's index is the list size, which is its position once addEntry appends it.
        addEntry(new NamedItem(name, value, size()));
    }
}
