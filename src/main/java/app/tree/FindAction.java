package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Tools menu: selects the rows whose item's title contains a text. */
class FindAction extends AbstractAction {
    final MainWindow owner;

    FindAction(MainWindow owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BasePanel view = owner.getCurrentView();
        if (!(view instanceof ItemTable)) {
            return;
        }
        String text = JOptionPane.showInputDialog(owner.frame, owner.title);
        if (text != null) {
            ((ItemTable) view).find(text.trim());
        }
    }
}
