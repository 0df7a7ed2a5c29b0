/*
 * Menu action that asks for a file in a dialog and opens the chosen document in a new MainWindow2
 * on the same screen as the action's frame. The two constructors differ only in how that frame is
 * found.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Opens a document file, chosen in a dialog, in a new main window. */
class OpenAction extends AbstractAction {
    private final JFrame frame;
    private FileChooser chooser;

    OpenAction(MainWindow2 owner) {
        Messages.register(this);
        this.frame = MainWindow2.getFrame(owner);
    }

    OpenAction(MainWindow3 owner) {
        Messages.register(this);
        this.frame = MainWindow3.getFrame(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Created on first use and kept, so later opens reuse the same chooser.
        if (chooser == null) {
            chooser = new FileChooser();
        }
        FileDocument document = FileDocument.openDialog(frame, chooser);
        // When no document comes back, no window opens.
        if (document != null) {
            new MainWindow2(document, frame.getGraphicsConfiguration());
        }
    }
}
