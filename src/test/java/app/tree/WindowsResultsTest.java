package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The results window's panels (as the navigator's combined entry opens it) list the Planner's
 * candidates; the run button commits the ticked rows, assigning their accounts through the LedgerManager and
 * taking them off the list; the current table is exported as text. With a screen, the navigator's results entry
 * shows the window at least as large as its content wants; in its single view, the keep-below toggle and the add
 * button keep the rows under the threshold.
 */
class WindowsResultsTest {

    @Test
    void runButtonAssignsTheTickedRowsAccounts() throws Exception {
        EngineCandidatesTest.Candidates c = EngineCandidatesTest.candidates("windows.results");
        Session session = c.session();
        NamedItem item = c.item();
        Account account = c.account();
        LedgerManager ledger = session.getViewHandler();

        // the panels and the builder that MainWindow3.refreshTabs puts in its tabs, without the frame
        ResultBuilder builder = new ResultBuilder(session, null,
                new ItemList2(session, session.getStateCache().getResults(), new Options(session)));
        GroupedResultTablePanel panel = new GroupedResultTablePanel(builder);
        SelectableTableModel model = GroupedResultTablePanel.getSelectableModel(panel);
        StringWriter text = new StringWriter();
        panel.exportTo(new PrintWriter(text, true));
        assertEquals(2, model.getRowCount());
        assertFalse(text.toString().isBlank(), "the table is written as text");
        Candidate ticked = panel.getAll().get(0);
        assertEquals(50, ledger.find(ticked.getNode(), account).getValue(item).getCell().getValue());
        model.setSelected(0, true);
        assertEquals(1, panel.getSelected(true).size());
        panel.commitSelection(true); // the run button's task
        assertEquals(0, ledger.find(ticked.getNode(), account).getValue(item).getCell().getValue(),
                "the ticked row's account is assigned with the default cell");
        builder.buildResult().filter(panel.getModel()); // as applySelected, on a tab change
        panel.reload();
        assertFalse(panel.getAll().contains(ticked), "the committed row leaves the list");
        assertEquals(1, panel.getAll().size());
    }

    @Test
    void resultsEntryShowsTheWindowAtItsContentsSize(@TempDir File dir) throws Exception {
        List<Frame> before = Arrays.asList(Frame.getFrames());
        // the entry's task runs on the event queue before the main window is closed
        ReportsAssetsTest.runFromWindow(dir, window -> () -> new ResultsAction(window).actionPerformed(null), 0, "none");
        List<JFrame> frames = MainwinDocumentWindowTest.newFrames(before);
        try {
            assertEquals(1, frames.size(), "results window shown");
            Container content = frames.get(0).getContentPane();
            Dimension wanted = content.getPreferredSize();
            assertTrue(content.getWidth() >= wanted.width && content.getHeight() >= wanted.height,
                    content.getSize() + " holds " + wanted);
        } finally {
            SwingUtilities.invokeAndWait(() -> frames.forEach(JFrame::dispose));
        }
    }

    @Test
    void addKeepsTheRowsBelowTheThresholdInTheSingleView() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        EngineCandidatesTest.Candidates c = EngineCandidatesTest.candidates("windows.single");
        MainWindow3[] opened = new MainWindow3[1];
        SwingUtilities.invokeAndWait(() -> { // the results entry's mode 0; hidden at once, so no cell paints into the log
            opened[0] = new MainWindow3(c.session(), 0, null, null, "res", null);
            MainWindow3.getFrame(opened[0]).setVisible(false);
        });
        MainWindow3 window = opened[0];
        try {
            ResultTablePanel panel = MainWindow3.currentPanelOf(window);
            assertEquals(2, panel.getAll().size());
            SwingUtilities.invokeAndWait(() -> {
                MainWindow3.getSecondButton(window).doClick(); // keep below
                new AddAction(window).actionPerformed(null);
            });
            assertEquals(List.of(c.second()), panel.getAll().stream().map(Candidate::getNode).toList());
        } finally {
            SwingUtilities.invokeAndWait(() -> MainWindow3.getFrame(window).dispose());
        }
    }
}
