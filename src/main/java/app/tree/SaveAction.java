/*
 * Acts in one of two modes fixed by the constructor: exactly one of window and record is set. For
 * a main window it saves and then disposes the frame, unless the window is read-only. For a record
 * window it renders the current view into a PNG file the user picks.
 */
package app.tree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Saves: a view window commits its changes to the document and closes; a
 * record window writes its current view as a picture.
 */
class SaveAction extends AbstractAction {
    private final MainWindow window;
    private final RecordWindow record;

    SaveAction(MainWindow window) {
        Messages.register(this);
        this.window = window;
        this.record = null;
    }

    SaveAction(RecordWindow record) {
        Messages.register(this);
        this.window = null;
        this.record = record;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            // A read-only window neither saves nor closes.
            if (MainWindow.isReadOnly(window)) {
                return;
            }
            MainWindow.triggerSave(window);
            // Disposes the frame only after triggerSave has returned.
            window.frame.dispose();
            return;
        }
        Component view = record.currentView();
        JFileChooser chooser = new JFileChooser();
        // Stops when there is no view or the user cancels the chooser.
        if (view == null || chooser.showSaveDialog(record.getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Math.max keeps width and height at least 1, since BufferedImage rejects a zero size, for
        // example for a view that has not been laid out yet.
        BufferedImage image = new BufferedImage(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                BufferedImage.TYPE_INT_RGB);
        // Paints the component into the image; the file gets PNG data whatever extension the user
        // typed.
        view.paint(image.getGraphics());
        try {
            ImageIO.write(image, "png", chooser.getSelectedFile());
        } catch (IOException ex) {
            // Write failures appear in an error dialog titled with the record window's frame
            // title.
            ErrorDialogs.reportError(record.getFrame().getTitle(), ex);
        }
    }
}
