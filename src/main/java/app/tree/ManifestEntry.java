package app.tree;

/**
 * Describes a file referenced from a manifest.
 */
public class ManifestEntry {

    /**
     * Display name used in the UI.
     */
    private final String name;
    private final LinkReader source;
    
    private String leftKey;
    private String rightKey;
    
    /**
     * Creates a new manifest entry.
     *
     * @param source link file read for this entry
     * @param name   display name
     */
    public ManifestEntry(LinkReader source, String name) {
        this.source = source;
        this.name = name;
    }

    /**
     * @return display name
     */
    @Override
    public String toString() {
        return name;
    }

    static String setLeftKey(ManifestEntry entry, String leftKey) {
        entry.leftKey = leftKey;
        return leftKey;
    }

    static String setRightKey(ManifestEntry entry, String rightKey) {
        entry.rightKey = rightKey;
        return rightKey;
    }
}
