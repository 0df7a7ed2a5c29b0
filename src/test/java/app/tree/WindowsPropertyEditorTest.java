package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Windows job 6: the property editor (DocViewer, as EditController shows it) edits a node's property values
 * against a key document; Apply writes the entered values back and tells the caller 0, Clear empties them
 * first (Apply then asks before it saves).
 */
class WindowsPropertyEditorTest {

    @Test
    void applyWritesTheValuesBackAndClearEmptiesThem() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Path doc = Files.createTempFile("props", ".xml");
        Files.writeString(doc, "<doc name='d'><key name='size' label='Size'/><key name='colour' label='Colour'/></doc>");
        Session session = new Session(null, false, null);
        Map<String, String> values = new HashMap<>(Map.of("size", "12"));
        int[] result = {-1};

        DocViewer viewer = new DocViewer(session, "node", doc.toString(), values);
        SwingUtilities.invokeAndWait(() -> viewer.show("p", r -> result[0] = r,
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        click(viewer, ApplyAction.class);
        assertEquals(0, result[0]);
        assertEquals(Map.of("size", "12"), values);

        DocViewer cleared = new DocViewer(session, "node", doc.toString(), values);
        SwingUtilities.invokeAndWait(() -> cleared.show("p", r -> result[0] = r,
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        result[0] = -1;
        click(cleared, ClearAction.class);
        SwingAnswers.answer(dialog -> SwingAnswers.all(dialog.getContentPane(), JOptionPane.class).get(0).setValue(
                SwingAnswers.all(dialog.getContentPane(), JOptionPane.class).get(0).getOptions()[0]));
        click(cleared, ApplyAction.class);
        assertEquals(0, result[0]);
        assertTrue(values.isEmpty(), "the cleared values are written back");
    }

    private static void click(DocViewer viewer, Class<?> action) throws Exception {
        JButton button = SwingAnswers.all(((javax.swing.JFrame) DocViewer.getParentComponent(viewer)).getContentPane(), JButton.class)
                .stream().filter(b -> action.isInstance(b.getAction())).findFirst().get();
        SwingUtilities.invokeAndWait(button::doClick);
    }
}
