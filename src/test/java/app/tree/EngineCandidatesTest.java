package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 1: the session's candidate table (Planner) built from the ledger, and its sums per node/account/item. */
class EngineCandidatesTest {

    @Test
    void sumsTheLedgerPositionsOfTheMarkedNodesAccountsAndItems() throws Exception {
        Session session = new Session(null, false, null);
        NamedItem item = new NamedItem("engine.candidates", "", LookupRegistry.size());
        LookupRegistry.addEntry(item);
        Account account = new Account("engine.a", "", Account.DEFAULT);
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

        Planner planner = session.getStateCache();
        assertEquals(2, planner.getResults().length);
        // single mode: the best rate of the nodes in the filter
        assertEquals(0.5, planner.evaluateSum(Column.ALL, null, null, item).getValue(), 1e-9);
        assertEquals(0.3, planner.evaluateSum(Column.ALL, second, account, item).getValue(), 1e-9);
        // totals: rate times the key's size, summed
        assertEquals(1.3, planner.evaluate(Column.ALL, null, account, item).getValue(), 1e-9);
        assertEquals(0.3, planner.evaluate(Column.ALL, second, null, item).getValue(), 1e-9);
        // an account that is unmarked counts nothing
        session.getSelectedAccounts().clear();
        assertEquals(0.0, planner.evaluate(Column.ALL, null, null, item).getValue(), 1e-9);
    }
}
