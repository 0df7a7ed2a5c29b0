package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {

      final EditDialog owner;

      OkAction(EditDialog owner, String label) {
	  super(label);
	  this.owner = owner;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
	  EditDialog.setResult(owner, true);
	  owner.dispose();
      }
  }
