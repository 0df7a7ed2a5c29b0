/*
 * Case-insensitive enum lookup by trimmed name, and a loader that splits an attribute into names
 * and adds each known constant once, in order of first mention.
 */
package app.tree;

import java.util.Collection;

/** Finds the constants of an enum by name (Category2, Profession: their names came with the program's data tables). */
final class EnumNames {

    /** @return the constant of that name (case ignored), or null */
    static <E extends Enum<E>> E find(E[] values, String name) {
        if (name == null)
            return null;
        for (E value : values) {
            // Example: " Cost " matches a constant COST, since the name is trimmed and case
            // ignored; the first matching constant in the array wins.
            if (value.name().equalsIgnoreCase(name.trim()))
                return value;
        }
        return null;
    }

    /** Adds to the list the constants named in the node's attribute (its name is hidden); unknown names are logged. */
    static <E extends Enum<E>> void load(Collection<E> list, Node node, E[] values) {
        String text = node.getAttribute(null);
        if (text == null)
            return;
        for (String name : Splitter.split(text)) {
            if (name == null || name.trim().isEmpty())
                continue;
            E value = find(values, name);
            if (value == null)
                AppLogger.logDuplicateCode(name.trim());
            else if (!list.contains(value))
                list.add(value);
        }
    }
}
