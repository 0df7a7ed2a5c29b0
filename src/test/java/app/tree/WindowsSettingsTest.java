package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/**
 * Windows job 8: the settings dialog (as the results window's SettingsAction opens it) applies its font size
 * on OK and leaves it on Cancel, telling the caller each time; the selection panel's method boxes set the
 * session's RuleSettings2 and enable the boxes below them.
 */
class WindowsSettingsTest {

    @Test
    void settingsDialogAppliesOnOkAndNotOnCancel() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        JFrame owner = new JFrame();
        int[] result = {-1};
        float before = UIManager.getFont("Table.font").getSize2D();
        try {
            SettingsDialog cancelled = open(owner, session, result);
            spinner(cancelled).setValue((int) before + 3);
            click(cancelled, CancelAction.class);
            assertEquals(1, result[0]);
            assertEquals(before, UIManager.getFont("Table.font").getSize2D());
            assertFalse(SettingsDialog.getDialog(cancelled).isDisplayable());

            SettingsDialog accepted = open(owner, session, result);
            spinner(accepted).setValue((int) before + 3);
            click(accepted, OkAction.class);
            assertEquals(0, result[0]);
            assertEquals(before + 3, UIManager.getFont("Table.font").getSize2D());
            assertFalse(SettingsDialog.getDialog(accepted).isDisplayable());
        } finally {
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
        if (tagged.isSelected()) {
            tagged.doClick();
        }
        assertFalse(hidden.isEnabled());
        tagged.doClick();
        assertTrue(rules.isTagged(Method.PILAR));
        assertTrue(hidden.isEnabled());
        hidden.doClick();
        assertTrue(rules.isHidden(Method.PILAR));
        assertTrue(boxes.get(2).isEnabled());
    }

    private static SettingsDialog open(JFrame owner, Session session, int[] result) throws Exception {
        SettingsDialog[] dialog = new SettingsDialog[1];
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
