/*
 * Stored codes are ordinals: fromCode(2) gives SECOND and codes outside 0 to 3 give null, so
 * reordering the constants changes stored meanings.
 */
package app.tree;

/** A marker set on a bound item; the ordinal is its stored code. */
public enum Marker {
    NONE, FIRST, SECOND, THIRD;

    public static Marker fromCode(int code) {
        Marker[] all = values();
        return code >= 0 && code < all.length ? all[code] : null;
    }
}
