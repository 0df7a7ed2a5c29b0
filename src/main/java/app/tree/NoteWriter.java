/*
 * Turns the context's tag value and tree nodes into report output through the inherited
 * ListWriter2 calls. A tag's text becomes a footnote or a heading, and a node becomes its path
 * line plus a level-1 label item, closed by a block end.
 */
package app.tree;

/** Writes notes and trees of a report: titled blocks, indented items and tables of cells. */
public class NoteWriter extends ListWriter2 {

    private final Context3 context;

    public NoteWriter(Context3 context) {
        super(context);
        this.context = context;
    }

    /** Writes the tag's text as a note. */
    public void write() {
        IniSection section = context.getConfig();
        // With no config section, nothing is written.
        if (section != null) addFootnote(section.getValue());
    }

    /** Writes the tag's text as the title of a block of notes. */
    public void writeStart() {
        // As in write, a missing section leaves the output unchanged.
        IniSection section = context.getConfig();
        if (section != null) writeHeading(section.getValue());
    }

    /** Writes the path and the label of a node. */
    public void setInput(TreeNode3 node) {
        writeLine(node.getFullPath());
        writeItem(1, node.getLabel());
        endBlock();
    }

    public void beginSection() { startSection(); }

    public void beginTree() { startSection(); }

    public void endTree() { endSection(); }
}
