/*
 * A single static guard that turns a null value into an IllegalStateException with a fixed
 * message.
 */
package app.tree;

/** Checks of what the code takes for granted. */
final class Asserts {

    /** Fails where a value that must be there is missing. */
    static void check(Object value) {
        if (value == null) {
            throw new IllegalStateException("missing value");
        }
    }
}
