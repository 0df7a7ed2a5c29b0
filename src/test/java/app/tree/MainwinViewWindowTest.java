package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Mainwin job 3: a view window (as MainWindow2's inventory entry opens it) shows its item table,
 * its menus and toolbar; the File menu's Exit closes it and tells the main window.
 */
class MainwinViewWindowTest {

    @Test
    void viewWindowShowsItsTableAndExitClosesIt() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        AtomicInteger result = new AtomicInteger(-1);
        ViewWindow[] window = new ViewWindow[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new ViewWindow(session, result::set, "view",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        ViewWindow view = window[0];

        assertTrue(view.frame.isShowing());
        assertTrue(SwingUtilities.isDescendingFrom(view.getCurrentView(), view.frame.getContentPane()));
        assertTrue(view.frame.getJMenuBar().getMenuCount() >= 6);
        JMenu edit = view.frame.getJMenuBar().getMenu(1);
        assertTrue(SwingAnswers.all(edit.getPopupMenu(), JMenu.class).size() > 0, "tag submenu in the edit menu");
        assertNotNull(MainWindow.getUndoButton(view));
        assertNotNull(MainWindow.getRedoButton(view));

        JMenu file = view.frame.getJMenuBar().getMenu(0);
        JMenuItem exit = file.getItem(file.getItemCount() - 1);
        SwingUtilities.invokeAndWait(exit::doClick);
        assertEquals(0, result.get(), "main window told of the close");
        assertFalse(view.frame.isDisplayable());
    }
}
