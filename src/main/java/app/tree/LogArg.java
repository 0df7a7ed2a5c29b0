/*
 * Wraps any value, null included, and renders it through String.valueOf, so a null prints as the
 * text null.
 */
package app.tree;

/** A value put into a reported log message in place of its next placeholder. */
public class LogArg {
    private final Object value;

    public LogArg(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
