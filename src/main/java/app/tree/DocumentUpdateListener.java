/*
 * Forwards every Swing document notification (insert, remove and attribute change) to the owning
 * ItemDialog's onDocumentChanged, so the dialog handles all edits in one method.
 */
package app.tree;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentUpdateListener implements DocumentListener {
    final ItemDialog owner;
    private DocumentUpdateListener(ItemDialog outer) {
        this.owner = outer;
    }
    @Override public void insertUpdate(DocumentEvent e) { owner.onDocumentChanged(); }
    @Override public void removeUpdate(DocumentEvent e) { owner.onDocumentChanged(); }
    @Override public void changedUpdate(DocumentEvent e) { owner.onDocumentChanged(); }

    /**
     * The second argument is ignored; this constructor only delegates to the private one.
     */
    DocumentUpdateListener(ItemDialog outer, SelectionClickHandler unused) {
        this(outer);
    }
}
