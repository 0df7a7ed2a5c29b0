/*
 * Ledger entry kinds, each tied to a one-letter code that fromCode maps back to its kind.
 */
package app.tree;

/**
 * The kinds of entries of a ledger: logical, physical and tempest, each with a one-letter code.
 */
public enum Category3 {
    LOG('L'), PHYS('P'), TEMPEST('T');

    private final char code;

    Category3(char code) {
        this.code = code;
    }

    public char getCode() { return code; }

    /** @return the kind of that code, or null */
    public static Category3 fromCode(char code) {
        for (Category3 kind : values()) {
            // Only the argument is upper-cased, so 'p' and 'P' both give PHYS, because the stored
            // codes are already upper case.
            if (kind.code == Character.toUpperCase(code)) {
                return kind;
            }
        }
        return null;
    }
}
