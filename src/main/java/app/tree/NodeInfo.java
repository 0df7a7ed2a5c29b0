/*
 * Pairs a page key with an optional label and data. The tree shows the label, or the key when the
 * label is null.
 */
package app.tree;

/** A node of the property viewer's tree: the key of a page, shown by its label. */
final class NodeInfo {

    private final String key;
    private final String label;
    private final Object data;

    NodeInfo(String key, String label, Object data) {
        this.key = key;
        this.label = label;
        this.data = data;
    }

    String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return label == null ? key : label;
    }
}
