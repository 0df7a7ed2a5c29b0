/*
 * Opens the memory dialog over the JFrame that contains the component that fired the action. When
 * the event has no component source, or the source is not inside a JFrame, it uses a new frame
 * built on the stored screen configuration instead.
 */
package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Opens the memory diagnostics dialog over the window it was chosen in. */
class DiagnosticsAction extends AbstractAction {

    private final GraphicsConfiguration configuration;

    DiagnosticsAction(GraphicsConfiguration configuration) {
        this.configuration = configuration;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFrame frame = null;
        // A null event or a non-component source skips the lookup and goes straight to the
        // fallback frame.
        if (e != null && e.getSource() instanceof Component) {
            java.awt.Window window = SwingUtilities.getWindowAncestor((Component) e.getSource());
            if (window instanceof JFrame) frame = (JFrame) window;
        }
        if (frame == null) {
            // This method does not make the fallback frame visible; it serves only as the dialog's
            // parent.
            frame = new JFrame(configuration);
        }
        MemoryDialog.showDialog(frame);
    }
}
