/*
 * Pass-through: decode returns its argument unchanged, null included.
 */
package app.tree;

/**
 * The decoder of hidden texts is not part of this program: a text is returned as it is given.
 */
final class StringDecoder {

    static String decode(String text) {
        return text;
    }
}
