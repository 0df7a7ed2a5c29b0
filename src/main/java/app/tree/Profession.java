/*
 * Enum with no constants, so values() is empty and both helpers search and load against an empty
 * array.
 */
package app.tree;

import java.util.Collection;

/**
 * The professions a board serves and a skill or account type may be limited to. The names of the
 * professions came with the program's data tables, which are not part of this source: none is declared here.
 */
public enum Profession {
    ;

    /** @return the profession of that name (case ignored), or null */
    public static Profession fromString(String name) {
        // Matching is done by EnumNames over the empty set of values.
        return EnumNames.find(values(), name);
    }

    /** Adds to the list the professions named in the node's professions attribute (its name is hidden); unknown names are logged. */
    public static void loadFrom(Collection<Profession> list, Node node) {
        EnumNames.load(list, node, values());
    }
}
