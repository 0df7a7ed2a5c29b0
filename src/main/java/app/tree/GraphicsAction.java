/*
 * Action that shows the bounds and display mode of the screen it was built for, in a message
 * dialog.
 */
package app.tree;

import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Diagnostics: the screen the window is on (device, bounds, display mode). */
class GraphicsAction extends AbstractAction {
    /**
     * Fixed when the action is built, so the dialog always describes this screen, even after the
     * window moves.
     */
    private final GraphicsConfiguration config;

    GraphicsAction(GraphicsConfiguration config) {
        Messages.register(this);
        this.config = config;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Rectangle bounds = config.getBounds();
        DisplayMode mode = config.getDevice().getDisplayMode();
        // Three lines: device id; origin then size, e.g. "0,0 1920x1080"; then mode width x
        // height, bit depth and refresh rate. The depth and rate are printed raw, so DisplayMode's
        // multi-depth or unknown-rate constants show as their numbers.
        String text = config.getDevice().getIDstring() + "\n" + bounds.x + "," + bounds.y + " " + bounds.width + "x"
                + bounds.height + "\n" + mode.getWidth() + "x" + mode.getHeight() + " " + mode.getBitDepth() + " "
                + mode.getRefreshRate();
        // A null parent centres the dialog on the default screen; the title repeats the device id.
        JOptionPane.showMessageDialog(null, text, config.getDevice().getIDstring(), JOptionPane.INFORMATION_MESSAGE);
    }
}
