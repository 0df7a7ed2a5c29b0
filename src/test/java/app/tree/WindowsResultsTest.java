package app.tree;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Windows job 5: the results window (as the navigator's combined entry opens it) lists the Planner's
 * candidates; the run button commits the ticked rows, assigning their accounts through the LedgerManager and
 * taking them off the list; the current table is exported as text.
 */
class WindowsResultsTest {

    @Test
    void runButtonAssignsTheTickedRowsAccounts() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        Session session = new Session(null, false, null);
        Column2 item = ColumnRegistry.register("windows.results", "");
        if (!LookupRegistry.getEntries().contains(item)) LookupRegistry.addEntry(item);
        Account account = new Account("windows.r", "", Account.DEFAULT);
        session.getSelectedList().add(item);
        session.getSelectedAccounts().add(account);
        Cache queue = session.getTaskQueue();
        Folder folder = new Folder(queue, "g", "G");
        queue.addGroup(folder);
        TreeNode3 first = TreeNode3.create(session);
        TreeNode3 second = TreeNode3.create(session);
        for (TreeNode3 node : new TreeNode3[] { first, second }) {
            queue.addItemToGroup(folder, node);
            node.setEffect(item, new Effect(session, 50, 1.0, null, ""));
        }
        LedgerManager ledger = session.getViewHandler();
        ledger.setWithCell(first, account, Scale.forValue(2), item, CellValue.ofPercent(50));
        ledger.setWithCell(second, account, Scale.forValue(1), item, CellValue.ofPercent(30));

        MainWindow3[] window = new MainWindow3[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new MainWindow3(session, 1, r -> { }, null, "res",
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
        MainWindow3 results = window[0];
        try {
            GroupedResultTablePanel panel = (GroupedResultTablePanel) MainWindow3.currentPanelOf(results);
            SelectableTableModel model = GroupedResultTablePanel.getSelectableModel(panel);
            StringWriter text = new StringWriter();
            MainWindow3.exportCurrent(results, new PrintWriter(text, true));
            assertEquals(2, model.getRowCount());
            assertFalse(text.toString().isBlank(), "the table is written as text");
            Candidate ticked = panel.getAll().get(0);
            assertEquals(50, ledger.find(ticked.getNode(), account).getValue(item).getCell().getValue());
            model.setSelected(0, true);
            assertEquals(1, panel.getSelected(true).size());
            JButton run = MainWindow3.getActionButton(results);
            SwingUtilities.invokeAndWait(run::doClick);
            assertEquals(0, ledger.find(ticked.getNode(), account).getValue(item).getCell().getValue(),
                    "the ticked row's account is assigned with the default cell");
            SwingUtilities.invokeAndWait(() -> MainWindow3.applySelectedTab(results));
            assertFalse(panel.getAll().contains(ticked), "the committed row leaves the list");
            assertEquals(1, panel.getAll().size());
        } finally {
            SwingUtilities.invokeAndWait(MainWindow3.getFrame(results)::dispose);
        }
    }
}
