/*
 * Tests the settings dialog, the selection panel's method boxes and the navigator's Run entry. The
 * dialog test opens the dialog on the event thread, changes the font spinner, presses a button
 * found by its action's class and reads the code the dialog passes to its callback. The box test
 * clicks check boxes directly. The Run test builds a MainWindow2 on a one-element XML file,
 * answers Run's dialog ahead of time with SwingAnswers and clicks navigator rows by dispatching
 * mouse events. Tests that need a screen are skipped when headless.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings dialog (as the results window's SettingsAction opens it) applies its font size
 * on OK and leaves it on Cancel, telling the caller each time; the selection panel's method boxes set the
 * session's RuleSettings2 and enable the boxes below them.
 */
class WindowsSettingsTest {

    @Test
    void settingsDialogAppliesOnOkAndNotOnCancel() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        JFrame owner = new JFrame();
        // Holds the code the dialog passes to its callback; -1 means none has arrived yet, and the
        // test expects 1 after Cancel and 0 after OK.
        int[] result = {-1};
        // Records the table font size before the test; it is restored in finally because UIManager
        // defaults are global and would leak into later tests.
        float before = UIManager.getFont("Table.font").getSize2D();
        try {
            SettingsDialog cancelled = open(owner, session, result);
            // Raises the size by 3, so an applied change shows up as before + 3.
            spinner(cancelled).setValue((int) before + 3);
            click(cancelled, CancelAction.class);
            assertEquals(1, result[0]);
            assertEquals(before, UIManager.getFont("Table.font").getSize2D());
            // Not displayable means the dialog was disposed, not only hidden.
            assertFalse(SettingsDialog.getDialog(cancelled).isDisplayable());

            SettingsDialog accepted = open(owner, session, result);
            spinner(accepted).setValue((int) before + 3);
            click(accepted, OkAction.class);
            assertEquals(0, result[0]);
            assertEquals(before + 3, UIManager.getFont("Table.font").getSize2D());
            assertFalse(SettingsDialog.getDialog(accepted).isDisplayable());
        } finally {
            // Derives from the current font, so only the size goes back.
            UIManager.put("Table.font", UIManager.getFont("Table.font").deriveFont(before));
            SwingUtilities.invokeAndWait(owner::dispose);
        }
    }

    @Test
    void methodBoxesSetTheRuleSettings() throws Exception {
        Session session = new Session(null, false, null);
        RuleSettings2 rules = session.getFilterSet();
        SelectionPanel selection = new SelectionPanel(session);
        List<JCheckBox> boxes = SwingAnswers.all(selection.getPanel(), JCheckBox.class);
        JCheckBox tagged = boxes.get(0);
        JCheckBox hidden = boxes.get(1);
        assertEquals(rules.isTagged(Method.PILAR), tagged.isSelected());
        // Unticks the first box if the session started with it ticked, so the next click always
        // turns tagging on from off.
        if (tagged.isSelected()) {
            tagged.doClick();
        }
        // With tagging off the second box is disabled; ticking the first box enables it, and
        // ticking the second then enables the third.
        assertFalse(hidden.isEnabled());
        tagged.doClick();
        assertTrue(rules.isTagged(Method.PILAR));
        assertTrue(hidden.isEnabled());
        hidden.doClick();
        assertTrue(rules.isHidden(Method.PILAR));
        assertTrue(boxes.get(2).isEnabled());
    }

    /** The navigator's Run entry: OK with the method's box ticked offers the method-settings entry, which opens its dialog. */
    @Test
    void tickingTheMethodOffersItsSettingsEntryWhichOpensItsDialog(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File file = dir.resolve("doc.xml").toFile();
        // MainWindow2 needs a document, and a file holding one XML element is enough.
        Files.write(file.toPath(), "<doc>text</doc>".getBytes("UTF-8"));
        MainWindow2[] window = new MainWindow2[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new MainWindow2(new FileDocument(file),
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        JFrame frame = MainWindow2.getFrame(window[0]);
        try {
            // Registers the answer before the Run click, so the dialog Run opens gets its first
            // box ticked if needed and OK set on its option pane.
            SwingAnswers.answer(d -> {
                JCheckBox method = SwingAnswers.all(d, JCheckBox.class).get(0);
                if (!method.isSelected()) {
                    method.doClick();
                }
                SwingAnswers.all(d, JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
            });
            clickEntry(frame, RunAction.class);
            // Looks for the Pilar entry only after Run's dialog has been confirmed with the box
            // ticked.
            clickEntry(frame, PilarAction.class);
            // Runs an empty task to flush the event queue, so the dialog opened by the click is
            // showing before the check.
            SwingUtilities.invokeAndWait(() -> { });
            assertTrue(Arrays.stream(frame.getOwnedWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** Clicks the main window's navigator entry of the given action. */
    private static void clickEntry(JFrame frame, Class<?> action) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = SwingAnswers.all(frame.getContentPane(), JTree.class).get(0);
            int row = 0;
            // Walks rows from the top until it finds one whose MenuItem carries the wanted action;
            // the loop has no bound, so that entry must be a visible row of the tree.
            while (!action.isInstance(MenuItem.getAction(
                    (MenuItem) ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject()))) {
                row++;
            }
            Rectangle r = tree.getRowBounds(row);
            // Sends one MOUSE_CLICKED event two pixels inside the row's bounds, on the event
            // thread, to imitate a user click for the tree's listeners.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false));
        });
    }

    private static SettingsDialog open(JFrame owner, Session session, int[] result) throws Exception {
        SettingsDialog[] dialog = new SettingsDialog[1];
        // Builds and shows the dialog on the event thread; the array carries it out of the lambda.
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new SettingsDialog(owner, session, r -> result[0] = r);
            dialog[0].show();
        });
        return dialog[0];
    }

    private static JSpinner spinner(SettingsDialog dialog) {
        return SwingAnswers.all(SettingsDialog.getDialog(dialog).getContentPane(), JSpinner.class).get(0);
    }

    private static void click(SettingsDialog dialog, Class<?> action) throws Exception {
        JButton button = SwingAnswers.all(SettingsDialog.getDialog(dialog).getContentPane(), JButton.class).stream()
                .filter(b -> action.isInstance(b.getAction())).findFirst().get();
        SwingUtilities.invokeAndWait(button::doClick);
    }
}
