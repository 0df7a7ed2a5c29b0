package app.tree;

/**
 * A style hint parsed from its name: the name and a count of extra entries, and whether it is enabled.
 */
public class HintEntry {

    public static final HintEntry DEFAULT = new HintEntry("", 0, true);

    private final String name;
    private final int count;
    private final boolean enabled;

    public HintEntry(String name, int count, boolean enabled) {
        this.name = name;
        this.count = count;
        this.enabled = enabled;
    }

    /** Parses "name" or "name:count"; a leading '!' disables the hint. A blank text gives DEFAULT. */
    public static HintEntry parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return DEFAULT;
        }
        String t = text.trim();
        boolean enabled = !t.startsWith("!");
        if (!enabled) {
            t = t.substring(1);
        }
        int count = 0;
        int colon = t.indexOf(':');
        if (colon >= 0) {
            try {
                count = Integer.parseInt(t.substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                count = 0;
            }
            t = t.substring(0, colon);
        }
        return new HintEntry(t, count, enabled);
    }

    public String getName() { return name; }
    public int getCount() { return count; }
    public boolean isEnabled() { return enabled; }

    public String toString() { return name; }
}
