/*
 * Exercises DocViewer against a temporary XML key document and a shared map of values. Without a
 * screen, saveChanges first writes back the unchanged value, and then ClearAction followed by
 * saveChanges leaves the map empty. Only where a display exists, it shows the editor, clicks the
 * button whose action is ApplyAction, and checks that the callback got 0, the value is kept and
 * the frame is no longer displayable.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The property editor (DocViewer, as EditController shows it) edits a node's property values
 * against a key document: the entered values are written back, Clear (ClearAction) empties them first; with a
 * screen, Apply (ApplyAction) in the shown editor writes them back and tells the caller 0.
 */
class WindowsPropertyEditorTest {

    @Test
    void applyWritesTheValuesBackAndClearEmptiesThem() throws Exception {
        Path doc = Files.createTempFile("props", ".xml");
        // Two keys are defined but only one has a value, so writing back must not add an entry for
        // the other key.
        Files.writeString(doc, "<doc name='d'><key name='size' label='Size'/><key name='colour' label='Colour'/></doc>");
        Session session = new Session(null, false, null);
        // A mutable copy is needed because the viewer writes into this very map, and Map.of alone
        // is immutable.
        Map<String, String> values = new HashMap<>(Map.of("size", "12"));
        DocViewer cleared = new DocViewer(session, "node", doc.toString(), values);
        cleared.saveChanges();
        assertEquals(Map.of("size", "12"), values);
        new ClearAction(cleared).actionPerformed(null);
        cleared.saveChanges();
        assertTrue(values.isEmpty(), "the cleared values are written back");
        // The display check comes here rather than at the start, so the part without a screen
        // still runs headless.
        assumeFalse(GraphicsEnvironment.isHeadless());

        // The map is refilled because the clear above emptied it.
        values.put("size", "12");
        int[] result = {-1};
        DocViewer viewer = new DocViewer(session, "node", doc.toString(), values);
        SwingUtilities.invokeAndWait(() -> viewer.show("p", r -> result[0] = r,
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        click(viewer, ApplyAction.class);
        assertEquals(0, result[0]);
        assertEquals(Map.of("size", "12"), values);
        assertFalse(DocViewer.getParentComponent(viewer).isDisplayable());
    }

    /**
     * Searches the frame's content pane for the first button whose Action is an instance of the
     * given class and clicks it on the event thread; get throws NoSuchElementException if there is
     * none.
     */
    private static void click(DocViewer viewer, Class<?> action) throws Exception {
        JButton button = SwingAnswers.all(((javax.swing.JFrame) DocViewer.getParentComponent(viewer)).getContentPane(), JButton.class)
                .stream().filter(b -> action.isInstance(b.getAction())).findFirst().get();
        SwingUtilities.invokeAndWait(button::doClick);
    }
}
