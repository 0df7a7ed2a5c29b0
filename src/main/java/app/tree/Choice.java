/*
 * A label and value pair for list models; toString gives the label, which is the text a Swing list
 * shows.
 */
package app.tree;

/**
 * One entry to choose from a list: the label shown and the value it stands for.
 */
class Choice {
    private final String label;
    private final String value;

    Choice(String label, String value) {
        this.label = label;
        this.value = value;
    }

    String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
