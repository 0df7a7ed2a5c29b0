/*
 * Four levels of importance whose ordinal is the stored value, so the order of the constants must
 * not change.
 */
package app.tree;

/** Importance of a declaration or topic entry; the ordinal is the stored value. */
public enum Priority {
    NORMAL, IMPORTANT, VERY_IMPORTANT, CRITICAL;

    /** the priority stored as the given ordinal; IMPORTANT for a value out of range */
    public static Priority fromValue(int value) {
        Priority[] all = values();
        // A stored 2 gives VERY_IMPORTANT, while -1 or 7 gives IMPORTANT.
        return value >= 0 && value < all.length ? all[value] : IMPORTANT;
    }

}
