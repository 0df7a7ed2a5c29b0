package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Raises the results window's thresholds by one step. */
class MoveUpAction extends AbstractAction {

    final MainWindow3 window;

    MoveUpAction(MainWindow3 window) {
        this.window = window;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainWindow3.getModel(window).shiftPercent(1);
        ResultTablePanel panel = MainWindow3.currentPanelOf(window);
        if (panel != null) panel.reload();
    }
}
