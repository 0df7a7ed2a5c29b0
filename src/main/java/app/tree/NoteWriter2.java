/*
 * Writes the notes of the AuditDetail list that the context returns for its root key, through one
 * ListWriter2 built on the same context. Every method reads the list again and skips details whose
 * note is null or empty. Each written note is titled with the detail's toString. The summary and
 * list methods count or list those same details instead of writing their notes.
 */
package app.tree;

import java.util.List;

/** Writes the notes of the session's details: the first, one named, all, a summary, a list. */
public class NoteWriter2 {

    private final ReportContext context;
    private final ListWriter2 writer;

    public NoteWriter2(ReportContext context) {
        this.context = context;
        this.writer = new ListWriter2(context);
    }

    /**
     * Read afresh on each call, so changes in the context between calls are seen.
     */
    private List<AuditDetail> details() {
        return context.getRoots(context.getRootKey());
    }

    private void writeNote(AuditDetail detail) {
        String note = detail.getNote();
        // A detail without a note gets no title either, so no method emits an empty block.
        if (note == null || note.isEmpty()) return;
        writer.writeItemTitle(detail.toString());
        writer.writeParagraph(0.5, note);
    }

    /** The note of the first detail. */
    public void writeFirst() {
        List<AuditDetail> details = details();
        if (!details.isEmpty()) writeNote(details.get(0));
    }

    /** The note of the detail of that name; with no name, of the detail bound by the enclosing loop. */
    public void writeFor(String name) {
        for (AuditDetail detail : details()) {
            // With no name, the match is by identity against the item the context binds under the
            // source key. With a name, the match is by equality with toString, so several details
            // sharing that text are all written.
            if (name == null ? detail == context.getBound(context.getSourceKey()) : name.equals(detail.toString())) {
                writeNote(detail);
            }
        }
    }

    /** The notes of all details. */
    public void writeBody() {
        for (AuditDetail detail : details()) writeNote(detail);
    }

    /** How many details have notes. */
    public void writeSummary() {
        int count = 0;
        for (AuditDetail detail : details()) {
            // Uses the same null-or-empty test as writeNote, so the count equals the number of
            // notes writeBody would write.
            if (detail.getNote() != null && !detail.getNote().isEmpty()) count++;
        }
        writer.writeLine(Integer.toString(count));
    }

    public void write() {
        writeBody();
    }

    /** The details that have notes, as a list. */
    public void writeList() {
        writer.beginList();
        for (AuditDetail detail : details()) {
            if (detail.getNote() != null && !detail.getNote().isEmpty()) writer.writeListItem(1, detail.toString());
        }
        writer.endList();
    }

    /** The notes of all details but the first. */
    public void writeRest() {
        List<AuditDetail> details = details();
        // Starts at index 1, so with zero or one detail nothing is written.
        for (int i = 1; i < details.size(); i++) writeNote(details.get(i));
    }
}
