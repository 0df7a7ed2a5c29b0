/*
 * Opens a ViewWindow on the event thread and inspects its frame: the current view inside the
 * content pane, the menu bar, and the undo and redo buttons. It then clicks the File menu's last
 * item and checks both the callback and the frame's disposal. The second test builds a small model
 * by hand: a registry node, a tree node aimed at it in a group, a catalog item and a value stored
 * for the pair. It then presses the mouse in that item's comment cell and captures the dialog's
 * text through SwingAnswers.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A view window (as MainWindow2's inventory entry opens it) shows its item table,
 * its menus and toolbar; the File menu's Exit closes it and tells the main window.
 */
class MainwinViewWindowTest {

    @Test
    void viewWindowShowsItsTableAndExitClosesIt() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        // The result starts at -1, so reading 0 after Exit proves that the callback passed as the
        // constructor's second argument actually ran.
        AtomicInteger result = new AtomicInteger(-1);
        ViewWindow[] window = new ViewWindow[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new ViewWindow(session, result::set, "view",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        ViewWindow view = window[0];

        assertTrue(view.frame.isShowing());
        assertTrue(SwingUtilities.isDescendingFrom(view.getCurrentView(), view.frame.getContentPane()));
        // At least six menus. Index 0 is taken as the File menu and index 1 as the edit menu in
        // the lookups below.
        assertTrue(view.frame.getJMenuBar().getMenuCount() >= 6);
        JMenu edit = view.frame.getJMenuBar().getMenu(1);
        assertTrue(SwingAnswers.all(edit.getPopupMenu(), JMenu.class).size() > 0, "tag submenu in the edit menu");
        assertNotNull(MainWindow.getUndoButton(view));
        assertNotNull(MainWindow.getRedoButton(view));

        JMenu file = view.frame.getJMenuBar().getMenu(0);
        // Exit is the last item of the File menu. doClick runs its action at once on the event
        // thread inside invokeAndWait.
        JMenuItem exit = file.getItem(file.getItemCount() - 1);
        SwingUtilities.invokeAndWait(exit::doClick);
        assertEquals(0, result.get(), "main window told of the close");
        // A frame that is not displayable has been disposed, not just hidden.
        assertFalse(view.frame.isDisplayable());
    }
    /** A click in a row's comment column opens the comment table, which shows the comments kept for the row's item. */
    @Test
    void aClickInTheCommentColumnOpensTheCommentTable() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        AuditDetail source = session.getSourceRegistry().addNode("org.c", "k");
        TreeNode3 node = TreeNode3.create(session);
        node.setTarget(source);
        // The tree node targeting the source is put into group grp9 of the session's task queue.
        Folder folder = new Folder(session.getTaskQueue(), "grp9", "G");
        session.getTaskQueue().addGroup(folder);
        session.getTaskQueue().addItemToGroup(folder, node);
        Item item = new Item("item9");
        // The root catalog is static and outlives this session, which is why the finally block
        // removes the item again.
        Session2.getRootCatalog().addItem(item);
        // This stores "kept note" for the source and item under Column.DEFAULT, and the comment
        // table is expected to show it.
        session.getLifecycle().applyValue(source, item, Column.DEFAULT, "kept note");
        ViewWindow[] window = new ViewWindow[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new ViewWindow(session, r -> { }, "view",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        ItemTable view = SwingAnswers.all(window[0].frame.getContentPane(), ItemTable.class).get(0);
        JTable table = view.getTable();
        String[] shown = new String[1];
        try {
            // The answerer is registered before the click because the comment table opens as a
            // dialog. It copies the text of the dialog's first JEditorPane into shown[0] and then
            // disposes the dialog.
            SwingAnswers.answer(d -> {
                shown[0] = SwingAnswers.all(d, JEditorPane.class).get(0).getText();
                d.dispose();
            });
            SwingUtilities.invokeAndWait(() -> {
                // This finds the item's row by identity. The loop has no bound, so it relies on
                // the table listing the item.
                int row = 0;
                while (view.getModel().getItemAt(row) != item) {
                    row++;
                }
                // The model's comment column is converted to a view index in case the columns were
                // reordered. The press lands two pixels inside the cell's top-left corner.
                Rectangle cell = table.getCellRect(row, table.convertColumnIndexToView(view.getModel().commentColumn), true);
                // Only a MOUSE_PRESSED event with click count 1 and no modifiers is sent, so the
                // table must react to the press itself.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
            });
            assertTrue(shown[0].contains("kept note"), shown[0]);
        } finally {
            // This runs even when an assertion fails, so the static catalog and the open frame do
            // not leak into other tests.
            Session2.getRootCatalog().getItems().remove(item);
            SwingUtilities.invokeAndWait(window[0].frame::dispose);
        }
    }
}
