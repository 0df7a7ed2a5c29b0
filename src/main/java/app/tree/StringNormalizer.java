/*
 * A single static helper.
 */
package app.tree;

/** Brings names to one form before they are compared or sorted. */
final class StringNormalizer {

    /** @return the text trimmed, with each run of white space made one blank; "" for null */
    static String normalize(String text) {
        // "  a \t b " becomes "a b".
        return text == null ? "" : text.trim().replaceAll("\\s+", " ");
    }
}
