/*
 * Marks the owning RecordEditDialog as modified on any insert, removal or attribute change in a
 * watched text document, by calling RecordEditDialog.notifyModified.
 */
package app.tree;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DirtyTrackingListener implements DocumentListener {
   final RecordEditDialog owner;

   private DirtyTrackingListener(RecordEditDialog owner) {
      this.owner = owner;
   }

   public void insertUpdate(DocumentEvent e) {
      RecordEditDialog.notifyModified(this.owner);
   }

   public void removeUpdate(DocumentEvent e) {
      RecordEditDialog.notifyModified(this.owner);
   }

   public void changedUpdate(DocumentEvent e) {
      RecordEditDialog.notifyModified(this.owner);
   }

   /**
    * The second argument is not used; this constructor only forwards to the private one.
    */
   DirtyTrackingListener(RecordEditDialog owner, TypesFieldMouseListener ignored) {
      this(owner);
   }
}
