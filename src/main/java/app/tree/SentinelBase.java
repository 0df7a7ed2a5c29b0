/*
 * Holds one text fixed at construction; a null or zero-length text counts as empty, and toString
 * returns it unchanged, null included.
 */
package app.tree;

/**
 * A note value kept per column: a text, or one of the fixed sentinels (a dash, a constant text).
 */
abstract class SentinelBase {
    private final String text;

    SentinelBase(String text) {
        this.text = text;
    }

    public boolean isEmpty() {
        return text == null || text.isEmpty();
    }

    @Override
    public String toString() {
        return text;
    }
}
