/*
 * Classifies key presses for stepping a value: the keypad or main plus and minus keys on their
 * own, or the up and down arrows only while Ctrl is held.
 */
package app.tree;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/** Which keys step a cell's state up (plus, or ctrl with up) or down (minus, or ctrl with down). */
final class KeyChecks {

    static boolean isIncrease(KeyEvent e) {
        int code = e.getKeyCode();
        // The extended modifier mask tests Ctrl alone, so Shift or Alt held at the same time does
        // not change the result.
        return code == KeyEvent.VK_ADD || code == KeyEvent.VK_PLUS
                || (code == KeyEvent.VK_UP && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0);
    }

    static boolean isDecrease(KeyEvent e) {
        int code = e.getKeyCode();
        return code == KeyEvent.VK_SUBTRACT || code == KeyEvent.VK_MINUS
                || (code == KeyEvent.VK_DOWN && (e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0);
    }
}
