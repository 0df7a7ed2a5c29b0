/*
 * Builds a ViewWindow over a fresh Session and drives its undo and redo buttons against the
 * session's UndoHistory. The entries are stub UndoableActions that only append to a shared log, so
 * the log's order shows which group a click reached and in what order its entries ran. The test
 * ends by counting the tag submenu's items and disposing the frame.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The view window's undo and redo buttons work the session's UndoHistory group by group
 * (last change first), and its edit menu holds the tag menu TagMenuBuilder builds.
 */
class MainwinUndoTagMenuTest {

    /**
     * Shared by every stub from change(), and read in order by the assertions.
     */
    private final List<String> log = new ArrayList<>();

    /**
     * Returns an action that touches no model and only records "undo name" or "redo name" when it
     * is called.
     */
    private UndoableAction change(String name) {
        return new UndoableAction() {
            public void undo() {
                log.add("undo " + name);
            }

            public void redo() {
                log.add("redo " + name);
            }
        };
    }

    @Test
    void undoAndRedoButtonsWorkTheHistory() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        // A one-element array lets the lambda, which runs on the event thread where the window is
        // built, hand the window back to the test thread.
        ViewWindow[] window = new ViewWindow[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new ViewWindow(session, r -> { }, "view",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        ViewWindow view = window[0];
        JButton undo = MainWindow.getUndoButton(view);
        JButton redo = MainWindow.getRedoButton(view);
        // Both buttons start disabled because the history is still empty.
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());

        UndoHistory history = session.getModules().getUndoHistory();
        // Each startGroup opens a new group: group one holds a, group two holds b1 and b2.
        history.startGroup();
        history.addEntry(change("a"));
        history.startGroup();
        history.addEntry(change("b1"));
        history.addEntry(change("b2"));
        assertTrue(undo.isEnabled());

        // One click undoes the whole last group, latest entry first (b2, then b1), and leaves
        // group a untouched.
        SwingUtilities.invokeAndWait(undo::doClick);
        assertEquals(List.of("undo b2", "undo b1"), log);
        assertTrue(redo.isEnabled());
        // Redo replays the group in its original order (b1, then b2). With nothing left undone,
        // the redo button turns off.
        SwingUtilities.invokeAndWait(redo::doClick);
        assertEquals(List.of("undo b2", "undo b1", "redo b1", "redo b2"), log);
        assertFalse(redo.isEnabled());

        // This undoes group b again. Starting group c then drops the undone group, so the next two
        // clicks undo c and then a, and the history is empty after them.
        SwingUtilities.invokeAndWait(undo::doClick);
        history.startGroup();
        history.addEntry(change("c"));
        assertFalse(redo.isEnabled(), "a new change drops what was undone");
        SwingUtilities.invokeAndWait(undo::doClick);
        SwingUtilities.invokeAndWait(undo::doClick);
        assertEquals(List.of("undo c", "undo a"), log.subList(log.size() - 2, log.size()));
        assertFalse(undo.isEnabled());

        // Menu 1 is the edit menu. Its first submenu is the tag menu, which is expected to hold
        // three ModeItem entries and one ClearItem.
        JMenu tags = SwingAnswers.all(view.frame.getJMenuBar().getMenu(1).getPopupMenu(), JMenu.class).get(0);
        assertEquals(3, SwingAnswers.all(tags.getPopupMenu(), ModeItem.class).size());
        assertEquals(1, SwingAnswers.all(tags.getPopupMenu(), ClearItem.class).size());
        SwingUtilities.invokeAndWait(view.frame::dispose);
    }
}
