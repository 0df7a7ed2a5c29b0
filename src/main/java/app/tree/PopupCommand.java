package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * Node list pop-up entry that sorts the list by name: order 0 ascending, 1 descending.
 */
class PopupCommand extends JMenuItem {
    private static final long serialVersionUID = 1L;

    PopupCommand(PopupListHandler handler, int order) {
        super(new AbstractAction(order == 0 ? "\u25B2" : "\u25BC") {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                SortMenuItem.sort(PopupListHandler.listOf(handler), order != 0);
            }
        });
    }
}
