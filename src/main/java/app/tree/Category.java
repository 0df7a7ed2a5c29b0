/*
 * Registers the constant categories in creation order and gives each the next ordinal, while the
 * public constructor makes unregistered categories with ordinal -1. A code is an ordinal written
 * as text, so parse reads a number through fromCode and, if the text is not a number, falls back
 * to a case-insensitive search by name.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A category of items and audit details. The registered categories have an ordinal (their bit in
 * filters) and a code (how details store them); a category made for display only has neither.
 */
public class Category {
    /**
     * Declared before the constants so that it already exists when their constructors add to it,
     * because static initialisers run in textual order.
     */
    private static final List<Category> registered = new ArrayList<Category>();

    /**
     * SYSTEM_LOW gets ordinal 0 and SYSTEM_HIGH gets ordinal 1.
     */
    public static final Category SYSTEM_LOW = new Category("system-low", true);
    public static final Category SYSTEM_HIGH = new Category("system-high", true);

    private final String name;
    private final int ordinal;

    public Category(String name) {
        this.name = name;
        this.ordinal = -1;
    }

    private Category(String name, boolean register) {
        this.name = name;
        // The ordinal equals the category's position in the list, so fromCode(n) finds the
        // category that was registered n-th.
        this.ordinal = registered.size();
        registered.add(this);
    }

    public String getName() {
        return name;
    }

    public String name() {
        return name;
    }

    public int ordinal() {
        return ordinal;
    }

    /** the stored form of the category */
    public String getCode() {
        // An unregistered category gives "-1", which parse maps back to null.
        return String.valueOf(ordinal);
    }

    public static Category[] values() {
        return registered.toArray(new Category[0]);
    }

    public static List<Category> all() {
        return Collections.unmodifiableList(registered);
    }

    public static Category fromCode(int code) {
        // Any code out of range, including a negative one, gives null.
        return code >= 0 && code < registered.size() ? registered.get(code) : null;
    }

    /** the category stored as text: its code, or else its name */
    public static Category parse(String text) {
        if (text == null) return null;
        text = text.trim();
        try {
            // Text such as " 1 " is trimmed and gives SYSTEM_HIGH; text that is not a number, such
            // as system-low, goes on to the name search.
            return fromCode(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return fromName(text);
        }
    }

    public static Category fromName(String name) {
        if (name == null) return null;
        for (Category category : registered) {
            // The match ignores case and surrounding spaces, so " System-High " matches; the first
            // match in registration order wins.
            if (category.name.equalsIgnoreCase(name.trim())) return category;
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
