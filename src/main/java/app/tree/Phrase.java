/*
 * Immutable wrapper for the text a node shows.
 */
package app.tree;

/**
 * The text a node shows for a view and column.
 */
public class Phrase {
    private final String text;

    public Phrase(String text) {
        // A null text is turned into an empty string, so getText and toString never return null.
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
