/*
 * Per-node view onto an EditorSet: valueFor, format and render all delegate to resolveText with
 * this editor's node, so the text lives in the set, not here, and reads as empty when none was
 * applied. The rank is fixed at construction; EditorSet.apply creates editors with rank 1.
 */
package app.tree;

/**
 * The editor of one node's entries: it gives the text entered for the node per record and
 * column, as the session's editor set keeps it. Its rank orders it among the editors; an
 * editor of rank zero is left out of reports.
 */
public class Editor {

    private final EditorSet set;
    private final Node2 node;
    private final int rank;

    public Editor(EditorSet set, Node2 node, int rank) {
        this.set = set;
        this.node = node;
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    /** The text entered for the node in the record's column. */
    public String valueFor(AuditDetail record, Column column) {
        return set.resolveText(record, node, column);
    }

    public String format(AuditDetail record, Column column) {
        return valueFor(record, column);
    }

    /** The text entered for the node in the column, for the records of a tree. */
    public String render(AuditDetail tree, Column column) {
        return set.resolveText(tree, node, column);
    }
}
