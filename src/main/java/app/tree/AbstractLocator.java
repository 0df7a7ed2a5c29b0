/*
 * Derives a lookup key once at class load and registers three NamedItem entries, reusing any entry
 * the LookupRegistry already holds. getValue scans slash-separated name:value pairs for the name
 * that equals that key, ignoring case. Subclasses supply a title, label, weight and item ranking,
 * and toString shows the label.
 */
package app.tree;

public abstract class AbstractLocator {
    private static final String key;
    static NamedItem rootSource;
    static NamedItem fallbackSource;
    static NamedItem localSource;

    static {
        // Decode the lookup key
        char[] chars = "".toCharArray();
        int j = 0;
        if (chars.length > 0) do {
            int mask;
            switch (j % 7) {
                case 0: mask = 47; break;
                case 1: mask = 50; break;
                case 2: mask = 9; break;
                case 3: mask = 74; break;
                case 4: mask = 42; break;
                case 5: mask = 23; break;
                default: mask = 83; break;
            }
            // Each char is XORed with 60 combined with a mask that repeats every seven positions,
            // so positions 0 and 7 share mask 47.
            chars[j] ^= 60 ^ mask;
            j++;
        } while (j < chars.length);
        key = new String(chars).intern();

        rootSource = findOrCreate("");
        fallbackSource = findOrCreate("");
        localSource = findOrCreate("");
    }

    private static NamedItem findOrCreate(String name) {
        NamedItem existing = LookupRegistry.find(name);
        if (existing != null) return existing;
        // The registry size is read before addEntry, so the new item receives the count of entries
        // that came before it.
        NamedItem created = new NamedItem(name.trim(), "", LookupRegistry.size());
        LookupRegistry.addEntry(created);
        return created;
    }

    public static String getValue(String input) {
        try {
            // For input x:1/y:2 with a key equal to Y ignoring case, the second pair matches and 2
            // is returned; no match, or any exception while splitting or indexing, gives the empty
            // string.
            for (Object component : Splitter.split(input, '/')) {
                var parts = Splitter.split((String) component, ':');
                if (((String) parts.get(0)).equalsIgnoreCase(key)) {
                    return parts.get(1);
                }
            }
        } catch (Exception ignored) {}
        return "";
    }

    public static boolean isBlank(String s) {
        return s == null || s.isEmpty() || s.startsWith("");
    }

    public static boolean hasText(String s) {
        return s != null && !s.isEmpty() && s.startsWith("");
    }

    abstract String getTitle();
    abstract String getLabel();
    abstract double getWeight();
    abstract int rank(NamedItem item);

    @Override
    public String toString() {
        return getLabel();
    }
}
