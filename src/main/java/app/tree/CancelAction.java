/*
 * Swing action that dismisses a dialog. The constructors taking a specific dialog store a task and
 * register the action with Messages. Because they chain to the two-argument constructor with
 * nulls, owner is used only when no task was stored.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {

      final EditDialog owner;
      private Runnable task;

      CancelAction(EditDialog owner, String label) {
	  super(label);
	  this.owner = owner;
      }

      CancelAction(RecordEditDialog dialog) {
	  this(null, null);
	  task = () -> RecordEditDialog.performCancel(dialog);
	  Messages.register(this);
      }

      CancelAction(SettingsDialog dialog) {
	  this(null, null);
	  task = () -> SettingsDialog.cancel(dialog);
	  Messages.register(this);
      }

      CancelAction(ModalDialog dialog) {
	  this(null, null);
	  task = () -> { ModalDialog.setResult(dialog, -1); ModalDialog.getDialog(dialog).dispose(); };
	  Messages.register(this);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
	  // A stored task replaces the owner-based path entirely.
	  if (task != null) { task.run(); return; }
	  // The result is set to false only when the owner reports changes; an unmodified dialog is
	  // just disposed.
	  if(owner.isModified()) {
	      EditDialog.setResult(owner, false);
	  }
	  owner.dispose();
      }
}
