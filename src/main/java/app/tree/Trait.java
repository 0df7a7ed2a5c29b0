/*
 * Decodes stored integer codes by ordinal, so reordering the constants changes what stored codes
 * mean; out-of-range codes give null.
 */
package app.tree;

/** A trait of a bound item; the ordinal is its stored code. */
public enum Trait {
    NONE, LOW, MEDIUM, HIGH;

    public static Trait fromCode(int code) {
        Trait[] all = values();
        return code >= 0 && code < all.length ? all[code] : null;
    }
}
