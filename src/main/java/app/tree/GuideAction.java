package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Help menu: opens the user guide (the default help file, or its web address). */
class GuideAction extends AbstractAction {
    final MainWindow2 owner;

    GuideAction(MainWindow2 owner) {
        Messages.register(this);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FileLauncher.tryOpen(null, null);
    }
}
