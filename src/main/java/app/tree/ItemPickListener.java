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
        ScreenLocator locator = new ScreenLocator(this.owner.session, filter, ViewWindow.getDetail(this.owner), Localizer.getGraphicsConfiguration(mouseEvent));

        AuditDetail detail = locator.pick();
        if (detail == ViewWindow.getDetail(this.owner)) {
            return;
        }

        this.owner.state.reset();
        this.owner.showDetail(detail, owner.getActiveView().getColumns(), this.owner.getActiveView().getOrder());
    }
}
