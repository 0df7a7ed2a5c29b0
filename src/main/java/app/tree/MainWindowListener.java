/*
 * Handles the close button by calling MainWindow2.closeWindow with true; the second constructor
 * argument is ignored.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** The close button of a document main window closes its document (asking first when it changed). */
class MainWindowListener extends WindowAdapter {
    final MainWindow2 owner;

    MainWindowListener(MainWindow2 owner, Object unused) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        MainWindow2.closeWindow(owner, true);
    }
}
