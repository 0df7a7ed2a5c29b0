/*
 * Numbers menu entries. A titled context returns its title on every call, while an untitled child
 * counts its own calls and prefixes each count with the parent's most recent number.
 */
package app.tree;

/**
 * Numbers menu entries while they are laid out: an entry with a title is numbered by its title, the
 * entries below it get the parent's number followed by their position ("2.1", "2.2", ...).
 */
class LayoutContext {
    private final String title;
    private final String base;
    private int count;
    private String current;

    LayoutContext(String title) {
        this.title = title;
        this.base = null;
    }

    LayoutContext(LayoutContext parent) {
        this.title = null;
        // Copies the parent's current number when the child is made, so the parent must hand out
        // its prefix first; later calls on the parent do not change it.
        this.base = parent == null ? null : parent.current;
    }

    /** The number of the next entry laid out in this context. */
    String getPrefix() {
        if (title != null) {
            current = title;
        } else {
            count++;
            // Under a parent at "2" the calls give "2.1", "2.2" and so on; with no parent number,
            // or an empty one, they give "1", "2".
            current = base == null || base.isEmpty() ? String.valueOf(count) : base + "." + count;
        }
        return current;
    }
}
