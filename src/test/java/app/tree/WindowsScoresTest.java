package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Windows job 7: the value dialog charts one bar per node and chosen column from the session's Planner; the
 * scorers chart one bar per item and column, the value scorer with totals, the range scorer with the best rate.
 */
class WindowsScoresTest {

    @Test
    void valueDialogAndScorersChartThePlannersSums() throws Exception {
        Session session = new Session(null, false, null);
        NamedItem item = new NamedItem("windows.scores", "", LookupRegistry.size());
        LookupRegistry.addEntry(item);
        Account account = new Account("windows.a", "", Account.DEFAULT);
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

        Chart nodes = new ValueDialog(session).buildTable(List.of(first, second), List.of(Column.ALL));
        assertEquals(2, nodes.getSeries().size());
        DataSeries2 bars = nodes.getDataset().get(0);
        assertEquals(1.0, bars.getValue(0), 1e-9);
        assertEquals(0.3, bars.getValue(1), 1e-9);
        assertTrue(nodes.getBounds().size() > 0);

        Chart totals = new ValueScorer(session).score(List.of(item), List.of(Column.ALL));
        assertEquals(1, totals.getDataset().size());
        assertEquals(1.3, totals.getDataset().get(0).getValue(0), 1e-9);
        Chart best = new RangeScorer(session).score(List.of(item), List.of(Column.ALL));
        assertEquals(0.5, best.getDataset().get(0).getValue(0), 1e-9);
    }
}
