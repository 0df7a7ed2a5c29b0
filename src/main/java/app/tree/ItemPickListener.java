/*
 * Lets the user pick an AuditDetail on screen through a ScreenLocator limited to the given
 * collection. The window then moves to that node, keeping its current primary and secondary views.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;

class ItemPickListener extends MouseAdapter {

    final ViewWindow owner;
    private final Collection<AuditDetail> filter;

    ItemPickListener(ViewWindow window, Collection filter) {

        this.owner = window;
        this.filter = filter;
    }


    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        ScreenLocator locator = new ScreenLocator(this.owner.context, filter, ViewWindow.getNode(this.owner), Localizer.getGraphicsConfiguration(mouseEvent));

        AuditDetail detail = locator.pick();
        // The check compares references. Picking the node already shown leaves the tool state and
        // view untouched.
        if (detail == ViewWindow.getNode(this.owner)) {
            return;
        }

        this.owner.toolState.reset();
        this.owner.showNode(detail, owner.getCurrentView().getView(), this.owner.getCurrentView().getSecondaryView());
    }
}
