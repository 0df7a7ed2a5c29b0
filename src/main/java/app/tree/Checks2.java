/*
 * Argument check that throws instead of logging and returns the value so it can be used inline.
 */
package app.tree;

/** Argument checks. */
final class Checks2 {

    /** Fails with the given message when the value is missing. */
    static <T> T require(T value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
