/*
 * Toggle button that sets its frame's always-on-top flag from the button's selected state.
 */
package app.tree;

import javax.swing.JFrame;
import javax.swing.JToggleButton;

/** Keeps its window above the others while pressed. */
class FrameButton extends JToggleButton {

    private final JFrame frame;

    FrameButton(JFrame frame) {
        this.frame = frame;
        // Starts in the frame's current state, so the first press flips it.
        setSelected(frame.isAlwaysOnTop());
        // The flag follows the selected state after each press.
        addActionListener(e -> this.frame.setAlwaysOnTop(isSelected()));
    }
}
