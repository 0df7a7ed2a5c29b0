/*
 * Cell text normalised at construction: null becomes empty and other text is trimmed, so isEmpty
 * is true for blank cells.
 */
package app.tree;

/**
 * The text of one cell of a lookup table.
 */
public class EntryValue {

    private final String text;

    public EntryValue(String text) {
        this.text = text == null ? "" : text.trim();
    }

    public boolean isEmpty() {
        return text.isEmpty();
    }
}
