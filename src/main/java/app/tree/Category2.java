/*
 * An enum with no constants whose static helpers find and collect categories by name. Both helpers
 * pass values() to EnumNames, so the lookup covers whatever constants the enum holds.
 */
package app.tree;

import java.util.Collection;

/**
 * The categories a board serves and a skill or account type may be limited to. The names of the
 * categories came with the program's data tables, which are not part of this source: none is declared here.
 */
public enum Category2 {
    /**
     * The lone semicolon ends an empty constant list, so values() returns an empty array here.
     */
    ;

    /** @return the category of that name (case ignored), or null */
    public static Category2 fromString(String name) {
        return EnumNames.find(values(), name);
    }

    /** Adds to the list the categories named in the node's categories attribute (its name is hidden); unknown names are logged. */
    public static void loadFrom(Collection<Category2> list, Node node) {
        EnumNames.load(list, node, values());
    }
}
