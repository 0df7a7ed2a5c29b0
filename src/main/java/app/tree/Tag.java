/*
 * Four fixed tags, each paired with an integer code. fromCode maps back by linear search, so any
 * code other than 0 to 3 reads as NONE.
 */
package app.tree;

/**
 * The tags a column, entry or record can carry, each with a numeric code.
 */
public enum Tag {
    NONE(0), FIRST(1), SECOND(2), THIRD(3);

    private final int code;

    Tag(int code) {
        this.code = code;
    }

    public int getCode() { return code; }
    public String getName() { return name(); }

    /** @return the tag of that code, NONE for an unknown code */
    public static Tag fromCode(int code) {
        for (Tag tag : values()) {
            if (tag.code == code) {
                return tag;
            }
        }
        return NONE;
    }
}
