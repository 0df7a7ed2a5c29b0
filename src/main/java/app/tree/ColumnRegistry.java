package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * The registry of the column entries, by index and by name; its first entries are the null,
 * none and empty entries.
 */
public class ColumnRegistry {

    private static final List<Column2> entries = new ArrayList<Column2>();

    private ColumnRegistry() {
    }

    public static synchronized Column2 register(String name, String display) {
        Column2 entry = find(name);
        if (entry == null) {
            entry = new Column2(name, display, entries.size());
            entries.add(entry);
        }
        return entry;
    }

    public static synchronized Column2 find(String name) {
        if (name == null) return null;
        for (Column2 entry : entries) {
            if (entry.matchesName(name)) return entry;
        }
        return null;
    }

    private static Column2 at(int index) { return index < entries.size() ? entries.get(index) : null; }

    public static Column2 getNullEntry() { return at(0); }
    public static Column2 getNoneEntry() { return at(1); }
    public static Column2 getEmptyEntry() { return at(2); }
    public static NamedItem getNamedEntry() { return at(3); }
    public static List<Column2> getEntries() { return entries; }
    public static List<Column2> all() { return entries; }
    public static int size() { return entries.size(); }
    public static int count() { return entries.size(); }

    /** @return the bits of all registered indices */
    public static BitSet indexSet() {
        BitSet bits = new BitSet();
        bits.set(0, entries.size());
        return bits;
    }
}
