/*
 * Maps stored integer codes back to slot kinds by ordinal.
 */
package app.tree;

/** The slot a bound item takes for one of the registry's fixed columns; the ordinal is its stored code. */
public enum SlotKind {
    NONE, LOW, MEDIUM, HIGH;

    public static SlotKind fromCode(int code) {
        SlotKind[] all = values();
        // Codes outside 0..3, such as 4 or -1, give null.
        return code >= 0 && code < all.length ? all[code] : null;
    }
}
