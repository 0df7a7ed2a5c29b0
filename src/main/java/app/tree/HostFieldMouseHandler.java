package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Selects the whole host in the connection dialog's host field on a double click. */
class HostFieldMouseHandler extends MouseAdapter {
    private final ConnectionDialog dialog;

    HostFieldMouseHandler(ConnectionDialog dialog, Object unused) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            ConnectionDialog.getHostField(dialog).selectAll();
        }
    }
}
