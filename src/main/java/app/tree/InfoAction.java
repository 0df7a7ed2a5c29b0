package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Help menu: the edition, release and build of the program. */
class InfoAction extends AbstractAction {
    final MainWindow2 owner;

    InfoAction(MainWindow2 owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        showInfo(MainWindow2.getFrame(owner));
    }

    static void showInfo(java.awt.Component parent) {
        String text = AppEdition.getModeLabel() + " " + DateCheck.currentValue() + "\n" + DateCheck.describe();
        JOptionPane.showMessageDialog(parent, text, AppEdition.getModeLabel(), JOptionPane.INFORMATION_MESSAGE,
                AppEdition.getIcon());
    }
}
