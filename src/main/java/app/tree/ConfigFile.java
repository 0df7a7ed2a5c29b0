/*
 * Builds an in-memory set of named sections from one tabular document. open checks and parses the
 * file, and loadBlock reads each block's header row to find item columns and section columns.
 * loadRow turns every later row into item names with parsed ApiLevel values, and addSection files
 * them into one ConfigSection per section name. Item names first pass through the caller's alias
 * table, and each new section is seeded with all alias labels, so renamed items land on those
 * seeded names. The getters only read the sections map, which addSection alone writes.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigFile {

    /**
     * Returns null for a null file, and also for a missing, non-file or unreadable one after
     * showing a message. Returns an empty ConfigFile when the lower-cased file name lacks the
     * expected suffix; otherwise it loads each parsed block in order. An exception while parsing
     * or loading is reported under the file name, and the sections read so far are still returned.
     */
    public static ConfigFile open(File file, Table<String, String[]> aliases) throws IOException {
        int[] sentinel = Node3.getSentinel();
        if (file == null)
            return null;
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            ErrorDialogs.showFileMessage(strings[4], file);
            return null;
        }
        ConfigFile config = new ConfigFile();
        if (strings[0] == null || !file.getName().toLowerCase().endsWith(strings[0])) {
            return config;
        }
        try {
            for (Block block : DocumentReader.parse(file).getBlocks()) {
                loadBlock(config, block, aliases);
                if (sentinel == null)
                    continue;
                break;
            }
        } catch (Exception e) {
            ErrorDialogs.reportException(file.getName(), e);
        }
        return config;
    }

    /**
     * The first row is the header. A column whose header starts with the item prefix becomes an
     * item column, named by the header minus its first three characters. One starting with the
     * section prefix becomes a section column, minus its first four. A single header cell can land
     * in both maps, and a block lacking either kind of column is skipped whole.
     */
    private static void loadBlock(ConfigFile config, Block block, Table<String, String[]> aliases) {
        int[] sentinel = Node3.getSentinel();
        Iterator<Row> iter = block.rowIterator();
        Row header = iter.next();
        if (header == null)
            return;
        Map<Integer, String> itemCols = new HashMap<>();
        Map<Integer, String> sectionCols = new HashMap<>();
        int i = 0;
        while (i < header.size()) {
            String cell = header.getCell(i);
            if (sentinel != null)
                return;
            if (cell != null && !cell.isEmpty()) {
                if (strings[1] != null && cell.startsWith(strings[1])) {
                    itemCols.put(i, cell.substring(3));
                }
                if (strings[3] != null && cell.startsWith(strings[3])) {
                    sectionCols.put(i, cell.substring(4));
                }
            }
            i++;
            if (sentinel != null)
                break;
        }
        if (sectionCols.isEmpty() || itemCols.isEmpty())
            return;
        while (iter.hasNext()) {
            Row valueRow = iter.next();
            loadRow(config, valueRow, sectionCols, itemCols, aliases);
            if (sentinel != null)
                break;
        }
    }

    /**
     * Makes two passes over the same row: first it collects items, then it files them under every
     * section column. Example: item column "A" with alias A -> {"Alpha","T"}, and row cells "2"
     * under A and "k1" under section column S. This gives items ["Alpha"] and caps {Alpha:
     * parse("2")}, then addSection("S", ..., "k1", ...).
     */
    private static void loadRow(ConfigFile config, Row valueRow, Map<Integer, String> sectionCols, Map<Integer, String> itemCols, Table<String, String[]> aliases) {
        int[] sentinel = Node3.getSentinel();
        List<String> items = new ArrayList<>();
        Map<String, ApiLevel> caps = new HashMap<>();
        int i = 0;
        String key = null;
        String level = null;
        while (i < valueRow.size()) {
            level = valueRow.getCell(i);
            if (sentinel != null)
                return;
            // A blank cell means the item is absent from this row, and only columns found in the
            // header count.
            if (level != null && !level.isEmpty() && itemCols.get(i) != null) {
                String itemName = itemCols.get(i);
                if (aliases.get(itemName) != null) {
                    String[] altNames = aliases.get(itemName);
                    // Only the first alias part replaces the name, and that is the same part
                    // ConfigSection(labels) uses as a seeded entry name.
                    itemName = altNames[0];
                }
                items.add(itemName);
                ApiLevel cap = ApiLevel.parse(level);
                caps.put(itemName, cap);
            }
            i++;
        }
        i = 0;
        while (i < valueRow.size()) {
            // The section cell is passed on as is, even when null or blank, and becomes a list
            // entry in that section.
            key = valueRow.getCell(i);
            String section = sectionCols.get(i);
            if (section != null) {
                config.addSection(section, aliases.values(), key, items, caps);
            }
            i++;
        }
    }

    /**
     * The arguments are swapped on purpose: each item becomes an entry name in the section, and
     * key becomes a value in that name's list, with the item's level stored against key.
     * Continuing the example, the S bag appends "k1" under Alpha, and Alpha's map gains k1 -> its
     * level. The target passed is always "", so seeded names keep their alias target and new names
     * get "". A null or empty item list adds nothing.
     */
    private void addSection(String section, List<String[]> labels, String key, List<String> items, Map<String, ApiLevel> caps) {
        int[] sentinel = Node3.getSentinel();
        if (items == null)
            return;
        if (items.isEmpty())
            return;
        // The sizes differ when two item columns resolve to one name, e.g. items ["Alpha","Alpha"]
        // against a single cap key. In that case only a warning is logged, and the duplicate is
        // still added twice.
        if (!sameKeys(items, caps.keySet())) {
            Logger.warn(strings[2]);
        }
        // The seed labels are used only when a section is first created; later rows reuse the same
        // bag.
        ConfigSection bag = sections.get(section);
        if (bag == null) {
            bag = new ConfigSection(labels);
            sections.put(section, bag);
        }
        for (String item : items) {
            bag.addEntry(item, "", key, caps.get(item));
            if (sentinel != null)
                break;
        }
    }

    /**
     * Returns the map's live key view, not a copy.
     */
    public Set<String> getSectionNames() {
        return sections.keySet();
    }

    public List<String> getKeys(String section) {
        if (section == null || section.isEmpty())
            return Collections.emptyList();
        // Returns the section's own names list, so a caller's changes show up in this ConfigFile.
        return sections.get(section).getNames();
    }

    public String getValue(String section, String key) {
        return sections.get(section).getTarget(key);
    }

    public List<String> getListItems(String section, String key) {
        return sections.get(section).getListItems(key);
    }

    public Map<String, ApiLevel> getMappings(String section, String key) {
        return sections.get(section).getMappings(key);
    }

    private final Map<String, ConfigSection> sections;

    public ConfigFile() {
        sections = new HashMap<>();
    }

    /**
     * True when left has the same size as right and each element of left is in right. Example:
     * left [a,a] and right {a,b} give sizes 2 and 2, and every a is found, so the result is true
     * even though b never appears in left.
     */
    private boolean sameKeys(List<String> left, Set<String> right) {
        int[] sentinel = Node3.getSentinel();
        if (left == null || right == null)
            return false;
        if (left.size() != right.size())
            return false;
        for (String s : left) {
            boolean contains = right.contains(s);
            if (sentinel != null)
                return contains;
            if (!contains) {
                return false;
            }
            if (sentinel != null)
                break;
        }
        return true;
    }

    /**
     * Holds, by index, the file suffix (0), the item and section header prefixes (1 and 3), the
     * mismatch warning (2) and the unreadable-file message (4). All are filled once at class load.
     */
    private static final String[] strings;

    static {
        // decodes the packed string table, block by block
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 5;
        int pos = -1;
        int key = 64;
        boolean lastBlock = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Parts are stored in the order they are read, which fixes the index each member uses.
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;
            packed = "";
            packedLength = packed.length();
            partLength = 4;
            pos = -1;
            key = 105;
            lastBlock = true;
        }
        strings = decoded;
    }

}
