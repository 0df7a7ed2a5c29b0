/*
 * Fires FrameToolAction, then looks among all windows for a showing JDialog and counts its text
 * fields whose text starts with a digit; at least three are expected. The dialog is disposed
 * before the assertion, so a failure leaves no window behind.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class InfraMemoryDialogTest {
    /** The utilities menu's action opens the system dialog, its memory fields filled with byte counts. */
    @Test
    void utilitiesActionShowsMemory() {
        assumeFalse(GraphicsEnvironment.isHeadless());
        new FrameToolAction(null).actionPerformed(null);
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                int numbers = count(((JDialog) w).getContentPane());
                w.dispose();
                assertTrue(numbers >= 3, "memory fields: " + numbers);
                return;
            }
        }
        // Reached only when no JDialog is showing.
        throw new AssertionError("no dialog shown");
    }

    /**
     * Depth first: a JTextField whose text matches \d+.* counts once and is not searched further,
     * even though it is a container; any other container is searched.
     */
    private static int count(java.awt.Container c) {
        int n = 0;
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof JTextField && ((JTextField) child).getText().matches("\\d+.*"))
                n++;
            else if (child instanceof java.awt.Container)
                n += count((java.awt.Container) child);
        }
        return n;
    }
}
