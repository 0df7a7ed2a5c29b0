package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {

      final EditDialog owner;

      CancelAction(EditDialog owner, String label) {
	  super(label);
	  this.owner = owner;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
	  if(owner.isModified()) {
	      EditDialog.setResult(owner, false);
	      owner.dispose();
	  }
      }
}
