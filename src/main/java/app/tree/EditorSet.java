/*
 * In-memory store of a session's entry texts, editors and notes, keyed by strings built from
 * owner, node and column. apply and applyValue write texts and register an editor for the node on
 * first use; resolveText, getValue, formatValue and the lookup methods read them back, giving ""
 * for anything absent. addEditor stores notes that locate and the notes methods find under the
 * same key with no column. shutdown clears all four maps at once, while begin and end only count
 * nesting.
 */
package app.tree;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JOptionPane;

/**
 * The editors, labels and notes of a session's entries, looked up by node, item and column.
 */
public class EditorSet {

    /**
     * One light grey shared by both constants; background is the same Color object under a second
     * name.
     */
    public static final Color BACKGROUND = new Color(0xF4, 0xF4, 0xF4);
    public static final Color background = BACKGROUND;

    private final Session session;
    private final Map<NodeRef, Editor> entries = new HashMap<NodeRef, Editor>();
    private final Map<Object, Editor> editors = new HashMap<Object, Editor>();
    private final Map<String, String> values = new HashMap<String, String>();
    private final Map<String, NoteStore> notes = new HashMap<String, NoteStore>();
    /**
     * Nesting count of begin calls; end never takes it below zero and finish resets it to zero.
     */
    private int depth;

    public EditorSet(Session session) {
        this.session = session;
    }

    // Guard: no marker table, the callers go through every key.
    public static String[] getMarkers() { return null; }

    public void begin() { depth++; }
    public void end() { if (depth > 0) depth--; }
    /** Ends every edit still open. */
    public void finish() { depth = 0; }
    /** Ends the edits and drops the editors and values when the document closes. */
    public void shutdown() {
        finish();
        entries.clear();
        editors.clear();
        values.clear();
        notes.clear();
    }
    public Map<NodeRef, Editor> getEntries() { return entries; }
    /**
     * A later register for the same key replaces the earlier editor.
     */
    public void register(Object key, Editor editor) { editors.put(key, editor); }
    public Editor getEditor(Node2 node) { return editors.get(node); }
    public Editor find(Item item) { return editors.get(item); }
    public Editor find(MapNode node) { return editors.get(node); }

    /**
     * Joins the String.valueOf forms of owner and node with the column name, separated by '|'.
     * Example: a record printing as R, a node printing as N and column "Cost" give "R|N|Cost"; a
     * null column gives "R|N|". Two objects with the same string form share a key.
     */
    private static String keyOf(Object owner, Object node, Column column) {
        return String.valueOf(owner) + '|' + String.valueOf(node) + '|' + (column == null ? "" : column.getName());
    }

    /** Keeps the text entered for a node in a record's column; the node then has its editor. */
    public void apply(AuditDetail record, Node2 node, Column column, String text) {
        values.put(keyOf(record, node, column), text);
        // Only the first text for a node registers an editor, so an editor registered earlier for
        // that node, whatever its rank, is kept.
        if (getEditor(node) == null) register(node, new Editor(this, node, 1));
    }
    public String resolveText(AuditDetail record, Node2 node, Column column) {
        String text = values.get(keyOf(record, node, column));
        return text == null ? "" : text;
    }
    /** Keeps the value entered in the analysis panel for a source and column of a result. */
    public void applyValue(Object source, ResultNode result, Column column, String text) {
        // The casts require the source to be an AuditDetail and the result a Node2; any other type
        // throws ClassCastException.
        apply((AuditDetail) source, (Node2) result, column, text);
    }
    /** @return the value kept for a source and column of a result, or "" */
    public String getValue(Object source, ResultNode result, Column column) {
        // Builds the same key as apply, so a value stored through applyValue reads back here.
        String text = values.get(keyOf(source, result, column));
        return text == null ? "" : text;
    }
    public String formatValue(String columnName, Item item, AuditDetail tree) {
        // A null column name passes a null column, whose key ends in '|' with no column part.
        return resolveText(tree, item, columnName == null ? null : Column.fromName(session, columnName));
    }

    /**
     * Opens the comment editor of an item: its analysis panel in a dialog. Where the entries may be
     * edited and the dialog is confirmed, the changed cells are applied; the callback learns whether they were.
     */
    public void open(Session owner, Item item, int viewMode, AuditDetail tree, Object selection, boolean editable,
            Consumer<Boolean> done, GraphicsConfiguration gc) {
        AnalysisPanel panel = new AnalysisPanel(owner, item, viewMode, editable);
        // Blocks until the dialog closes. A non-editable panel gets the default option set, and
        // changed stays false whatever is pressed.
        int answer = JOptionPane.showConfirmDialog(null, panel, String.valueOf(item),
                editable ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel or closing the window gives an answer other than OK_OPTION, so no cell is
        // applied.
        boolean changed = editable && answer == JOptionPane.OK_OPTION;
        if (changed) {
            panel.applyCells();
        }
        // The callback is optional; when present it hears the same flag whether or not cells were
        // applied.
        if (done != null) {
            done.accept(changed);
        }
    }

    public String lookupValue(AuditDetail record, Node3 node, Column column) { return resolveText(record, node, column); }
    public String lookupItemValue(AuditDetail record, Item item, Column column) { return resolveText(record, item, column); }
    public String labelFor(AuditDetail tree, Node2 node) { return Node2.getLabel(node); }
    /** HERE where notes or an editor are kept for the node, else NONE. */
    public Position locate(AuditDetail tree, Node2 node) {
        // Notes are found under the tree-and-node key with no column, editors under the node
        // itself whatever the tree, so either one makes the node HERE.
        return notes.containsKey(keyOf(tree, node, null)) || editors.containsKey(node) ? Position.HERE : Position.NONE;
    }

    /**
     * Each call builds a new LabelStore for the session; the column and node arguments select
     * nothing.
     */
    public LabelStore labelsFor(Column column, Node3 node) { return new LabelStore(session); }
    public LabelStore forRole(Column column, Node3 node) { return new LabelStore(session); }
    public LabelStore getLabels(Column column, Item item) { return new LabelStore(session); }
    public UserStore forCard(AuditDetail card, List<Column> roles, Node3 node) { return null; }
    /** Keeps the notes read for an entity's node. */
    public void addEditor(AuditDetail entity, Node2 target, NoteStore store) { notes.put(keyOf(entity, target, null), store); }
    /** The editor a database's schema names for the values of an entity's node that a selector picks: no part of the program asks for it. */
    public void addValue(AuditDetail entity, Node2 target, Selector field, String editorName) { }
    public NoteStore notesFor(AuditDetail tree, List<Column> columns, Node3 node) { return notesOf(tree, node); }
    public NoteStore getNotes(AuditDetail tree, List<Column> columns, Item item) { return notesOf(tree, item); }
    /** @return the notes kept for the node, null where it has none */
    private NoteStore notesOf(AuditDetail tree, Node2 node) {
        return notes.get(keyOf(tree, node, null));
    }
}
