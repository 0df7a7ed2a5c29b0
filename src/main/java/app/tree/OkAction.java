/*
 * Swing action that confirms a dialog. If a dialog-specific constructor stored a save or accept
 * task, that task runs; otherwise the owner's result is set to true and the owner is disposed.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {

      final EditDialog owner;
      private Runnable task;

      OkAction(EditDialog owner, String label) {
	  super(label);
	  this.owner = owner;
      }

      OkAction(RecordEditDialog dialog) {
	  this(null, null);
	  task = () -> RecordEditDialog.performSave(dialog);
	  // Only the dialog-specific constructors register the action with Messages; the
	  // owner-and-label constructor does not.
	  Messages.register(this);
      }

      OkAction(SettingsDialog dialog) {
	  this(null, null);
	  task = () -> SettingsDialog.accept(dialog);
	  Messages.register(this);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
	  if (task != null) { task.run(); return; }
	  EditDialog.setResult(owner, true);
	  owner.dispose();
      }
  }
