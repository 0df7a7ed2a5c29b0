/*
 * Lists the access levels first and the modifiers after them; fromCode and AttributeSet.ordinal
 * both depend on this declaration order.
 */
package app.tree;

import java.util.Arrays;
import java.util.List;

/** Attribute of an item (access and modifiers); the ordinal is its stored code. */
public enum Attribute {
    /**
     * Keep the four access values first and in this order: AttributeSet.ordinal treats every
     * ordinal up to PRIVATE as an access level.
     */
    PUBLIC, PROTECTED, PACKAGE, PRIVATE, STATIC, FINAL, ABSTRACT, SYNCHRONIZED;

    public static Attribute fromCode(int code) {
        Attribute[] all = values();
        // Codes out of range, such as -1 or 8, give null instead of throwing.
        return code >= 0 && code < all.length ? all[code] : null;
    }

    /** the attribute of the given name, null where there is none */
    public static Attribute parse(String text) {
        if (text == null) return null;
        for (Attribute attribute : values()) {
            // Matching ignores case and surrounding blanks, so " final " gives FINAL.
            if (attribute.name().equalsIgnoreCase(text.trim())) return attribute;
        }
        return null;
    }

    /** the access attributes */
    public static List<Attribute> primaryAttributes() {
        return Arrays.asList(PUBLIC, PROTECTED, PACKAGE, PRIVATE);
    }

    public static List<Attribute> secondaryAttributes() {
        return Arrays.asList(STATIC, FINAL);
    }

    public static List<Attribute> tertiaryAttributes() {
        return Arrays.asList(ABSTRACT, SYNCHRONIZED);
    }
}
