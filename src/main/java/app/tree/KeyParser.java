/*
 * Validates a lookup key and returns it trimmed, so "  a1 " gives "a1", while null or a key of
 * only spaces throws IllegalArgumentException.
 */
package app.tree;

/** Reads the key an item is looked up by. */
final class KeyParser {

    /** @return the key, trimmed; a missing or blank key is rejected */
    static String parse(String key) {
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalArgumentException("empty key");
        }
        return key.trim();
    }
}
