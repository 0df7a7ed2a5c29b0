/*
 * Opens MainWindow2 on the event thread and finds the new main frame by comparing
 * Frame.getFrames() with a snapshot taken before. The first test drives the navigator tree, clicks
 * the entry that opens a view, and closes the window to release the lock file. The second opens a
 * window with no document and cancels the connection dialog behind the first item of the third
 * menu. Empty invokeAndWait calls make the test wait until queued events have run.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The document main window opens a document (taking its lock file), shows its menus and
 * the navigator; a click on the navigator's inventory entry opens a view window; closing the document
 * (its close button) closes the window and gives the lock file up.
 */
class MainwinDocumentWindowTest {

    /** The main windows (frames with a menu bar) shown since before. */
    static List<JFrame> newFrames(List<Frame> before) {
        // Frames in the earlier snapshot, hidden frames and frames without a menu bar are left
        // out.
        return Arrays.stream(Frame.getFrames()).filter(f -> !before.contains(f) && f.isShowing() && f instanceof JFrame
                && ((JFrame) f).getJMenuBar() != null).map(f -> (JFrame) f).collect(Collectors.toList());
    }

    @Test
    void navigatorEntryOpensAViewWindow(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        File file = dir.resolve("doc.xml").toFile();
        Files.write(file.toPath(), "<doc>text</doc>".getBytes("UTF-8"));
        // Taken before the window exists, so newFrames can tell new frames from old.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        SwingUtilities.invokeAndWait(() -> new MainWindow2(new FileDocument(file),
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        // Two entries in the temp directory: the document and its lock file.
        assertEquals(2, dir.toFile().list().length, "lock file beside the document");
        // The opened document heads the recent list; both sides are compared through toString.
        assertEquals(new FileDocument(file).toString(), RecentItems.getRecent().get(0).toString(), "recent list");

        List<JFrame> frames = newFrames(before);
        assertEquals(1, frames.size());
        JFrame main = frames.get(0);
        assertTrue(main.getTitle().contains("doc.xml"));
        assertTrue(main.getJMenuBar().getMenuCount() >= 3);

        JTree tree = SwingAnswers.all(main.getContentPane(), JTree.class).get(0);
        List<Class<?>> entries = new ArrayList<>();
        int inventory = -1;
        // Only the tree's visible rows are walked; each row's user object is a MenuItem, whose
        // action, if it has one, is recorded, and the inventory entry's row is remembered.
        for (int r = 0; r < tree.getRowCount(); r++) {
            Object item = ((DefaultMutableTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject();
            Action action = MenuItem.getAction((MenuItem) item);
            if (action != null) {
                entries.add(action.getClass());
                if (action instanceof InventoryAction) {
                    inventory = r;
                }
            }
        }
        assertTrue(entries.containsAll(List.of(OverviewAction.class, DetailsAction.class, InventoryAction.class,
                AssessmentAction.class, MeasuresAction.class, ResultsAction.class, StatusAction.class,
                CombinedReportAction.class)), entries.toString());

        // Copied to a final local so the lambda can use it.
        int row = inventory;
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = tree.getRowBounds(row);
            // A single click two pixels inside the row's bounds, dispatched on the event thread.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    r.x + 2, r.y + 2, 1, false));
        });
        // Two empty rounds on the event thread let the events posted by the click, and any they
        // post in turn, run before the frames are counted.
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
        List<JFrame> views = newFrames(before);
        // The main frame is removed, leaving only frames the click opened.
        views.remove(main);
        assertEquals(1, views.size(), "view window opened");
        views.get(0).dispose();

        // WINDOW_CLOSING is the event the close button sends; afterwards the window must no longer
        // be displayable, and only the document may be left in the directory.
        SwingUtilities.invokeAndWait(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
        assertFalse(main.isDisplayable());
        assertEquals(1, dir.toFile().list().length, "lock file given up");
    }

    @Test
    void cancellingTheSecondSourceKindReportsNothing() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        List<Frame> before = Arrays.asList(Frame.getFrames());
        SwingUtilities.invokeAndWait(() -> new MainWindow2(null,
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        JFrame main = newFrames(before).get(0);
        // The third menu's first item; its action must be a ModeAction.
        javax.swing.JMenuItem open = main.getJMenuBar().getMenu(2).getItem(0);
        assertInstanceOf(ModeAction.class, open.getAction());

        // A thread-safe list and reference, because the answers run on threads other than the
        // test's.
        List<String> shown = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.util.concurrent.atomic.AtomicReference<Thread> error = new java.util.concurrent.atomic.AtomicReference<>();
        SwingAnswers.answer(d -> {
            shown.add("connection");
            // Queued inside the first answer, so it would catch a dialog shown after the cancel;
            // answer returns its waiting thread, which is kept so it can be stopped later.
            error.set(SwingAnswers.answer(e -> {
                shown.add("error report");
                e.dispose();
            }));
            d.dispose(); // cancelled
        });
        SwingUtilities.invokeAndWait(open::doClick);
        SwingUtilities.invokeAndWait(() -> { });
        // No error dialog came, so the waiting answer thread is interrupted to end it.
        error.get().interrupt();
        assertEquals(List.of("connection"), shown);
        main.dispose();
    }
}
