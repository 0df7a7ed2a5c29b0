/*
 * Normalizes schema type names into the spacing that catalogue lookups use.
 */
package app.tree;

/** Type names as the schema stores them, brought to the form the catalogues look them up by. */
final class TypeNames {

    /** The name trimmed, its inner blanks made single; null stays null. */
    static String normalize(String typeName) {
        // For example, "  long   int " becomes "long int".
        return typeName == null ? null : typeName.trim().replaceAll("\\s+", " ");
    }
}
