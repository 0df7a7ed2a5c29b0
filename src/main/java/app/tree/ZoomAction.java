package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tools menu: a larger or smaller font in the current view. */
class ZoomAction extends AbstractAction {
    final MainWindow owner;
    private final boolean larger;

    ZoomAction(MainWindow owner, boolean larger) {
        Messages.register(this);
        this.owner = owner;
        this.larger = larger;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BasePanel view = owner.getCurrentView();
        if (view instanceof ItemTable) {
            ItemTable table = (ItemTable) view;
            table.setFontSize(table.getFontSize() + (larger ? 1 : -1));
        }
    }
}
