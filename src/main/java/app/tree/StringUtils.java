/*
 * The private array is never assigned in this class, so lines returns null.
 */
package app.tree;

/** Holder of the line buffer an item filter is replayed from; none in a normal refresh. */
public class StringUtils {
    private static String[] lines;

    public static String[] lines() {
        return lines;
    }
}
