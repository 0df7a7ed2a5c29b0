/*
 * Checks how the record viewer's tree view follows the depth level, first on a bare ViewPanel and
 * then inside RecordWindow. A parent and a child source are linked so the tree has a deeper level
 * to open. Raising the level adds rows, and lowering it restores the original row count. The
 * window part, which is skipped headless, checks the menu bar and the read-only path field, and
 * that the current view is inside the frame. It also checks that toggling the filter and then
 * setting level 3 adds rows, that reset removes some, and that close reports 0.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.HashSet;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The record viewer's column view opens deeper with the slider's depth; with a screen, the
 * window (as the navigator's special-item entry opens it) shows its menus with the tag menu, the path field of
 * the current column and the ViewPanel; with the filter toggled off the slider opens the view deeper, Reset
 * brings it back and Close tells the main window.
 */
class WindowsRecordViewerTest {

    @Test
    void recordViewerShowsItsViewAndFollowsTheSlider() throws Exception {
        Session session = new Session(null, false, null);
        AuditDetail parent = session.getSourceRegistry().addNode("rec.parent", "k");
        AuditDetail child = session.getSourceRegistry().addNode("rec.child", "k");
        // Links the two sources so that the tree has a level below the top one to open.
        session.getSourceRegistry().moveNode(parent, child);
        Topic topic = new Topic(session, "rec.topic");
        // the view of a column as the window holds it: the slider's depth (filter off) opens it deeper
        ViewPanel column = new ViewPanel(session, topic, null, new HashSet<>(session.getSourceList()), null, null);
        JTree columnTree = SwingAnswers.all(column, JTree.class).get(0);
        // The row count at the starting depth is the baseline for both comparisons below.
        int closed = columnTree.getRowCount();
        column.setValue(3, null);
        assertTrue(columnTree.getRowCount() > closed, "the slider opens the view deeper");
        // Going back to level 1 must give exactly the baseline again, so level 1 matches the depth
        // the view starts at.
        column.setValue(1, null);
        assertEquals(closed, columnTree.getRowCount());
        // The window part is skipped where there is no display; the panel checks above need no
        // screen.
        assumeFalse(GraphicsEnvironment.isHeadless());

        int[] result = {-1};
        RecordWindow[] window = new RecordWindow[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new RecordWindow(session, topic, r -> result[0] = r, "rec",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        RecordWindow record = window[0];
        try {
            JMenuBar bar = record.getFrame().getJMenuBar();
            // There must be at least seven menus, and the third one (index 2) must hold exactly
            // one ClearItem in its popup.
            assertTrue(bar.getMenuCount() >= 7);
            assertEquals(1, SwingAnswers.all(bar.getMenu(2).getPopupMenu(), ClearItem.class).size(), "the tag menu is in the bar");
            // The first text field found depth first is the path field, and it must be read-only.
            JTextField path = SwingAnswers.all(record.getFrame().getContentPane(), JTextField.class).get(0);
            assertFalse(path.isEditable(), "the path field shows the current column");
            ViewPanel view = record.currentView();
            assertTrue(SwingUtilities.isDescendingFrom(view, record.getFrame().getContentPane()));
            JTree tree = SwingAnswers.all(view, JTree.class).get(0);
            int shallow = tree.getRowCount();
            // The filter is toggled before the level is raised.
            SwingUtilities.invokeAndWait(record::toggleFilter);
            SwingUtilities.invokeAndWait(() -> record.setLevel(3));
            // tree is the same component read before the toggle, so both row counts come from one
            // view.
            int deep = tree.getRowCount();
            assertTrue(deep > shallow, "the slider opens the view deeper");
            SwingUtilities.invokeAndWait(record::reset);
            // Reset must lower the row count, though not necessarily all the way back to shallow.
            assertTrue(tree.getRowCount() < deep, "reset closes it again");
            SwingUtilities.invokeAndWait(record::close);
            assertEquals(0, result[0]);
        } finally {
            // Disposes the frame even if close already did, so a failed assertion leaves no frame
            // open.
            SwingUtilities.invokeAndWait(record.getFrame()::dispose);
        }
    }
}
