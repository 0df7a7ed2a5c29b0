package app.tree;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

/** Enter in the record's link field opens the link in the browser. */
class NameFieldListener implements ActionListener {

    final RecordEditPanel panel;

    NameFieldListener(RecordEditPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String link = RecordEditPanel.getLinkField(panel).getText().trim();
        if (link.isEmpty() || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) return;
        try {
            Desktop.getDesktop().browse(new URI(link));
        } catch (Exception ex) {
            AppLogger.logThrowable(ex);
        }
    }
}
