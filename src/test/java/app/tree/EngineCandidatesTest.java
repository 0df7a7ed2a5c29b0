package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The session's candidate table (Planner) built from the ledger, and its sums per node/account/item. */
class EngineCandidatesTest {

    /** A marked item and account, and two grouped nodes with ledger positions of 50% (size 2) and 30% (size 1). */
    record Candidates(Session session, NamedItem item, Account account, TreeNode3 first, TreeNode3 second) {
    }

    static Candidates candidates(String name) throws Exception {
        Session session = new Session(null, false, null);
        NamedItem item = ModelEffectTest.column(name);
        Account account = new Account(name + ".a", "", Account.DEFAULT);
        session.getSelectedList().add(item);
        session.getSelectedAccounts().add(account);
        TreeNode3[] nodes = ModelCacheTest.grouped(session, 2);
        for (TreeNode3 node : nodes) {
            node.setEffect(item, new Effect(session, 50, 1.0, null, ""));
        }
        LedgerManager ledger = session.getViewHandler();
        ledger.setWithCell(nodes[0], account, Scale.forValue(2), item, CellValue.ofPercent(50));
        ledger.setWithCell(nodes[1], account, Scale.forValue(1), item, CellValue.ofPercent(30));
        return new Candidates(session, item, account, nodes[0], nodes[1]);
    }

    @Test
    void sumsTheLedgerPositionsOfTheMarkedNodesAccountsAndItems() throws Exception {
        Candidates c = candidates("engine.candidates");
        Planner planner = c.session().getStateCache();
        assertEquals(2, planner.getResults().length);
        // single mode: the best rate of the nodes in the filter
        assertEquals(0.5, planner.evaluateSum(Column.ALL, null, null, c.item()).getValue(), 1e-9);
        assertEquals(0.3, planner.evaluateSum(Column.ALL, c.second(), c.account(), c.item()).getValue(), 1e-9);
        // totals: rate times the key's size, summed
        assertEquals(1.3, planner.evaluate(Column.ALL, null, c.account(), c.item()).getValue(), 1e-9);
        assertEquals(0.3, planner.evaluate(Column.ALL, c.second(), null, c.item()).getValue(), 1e-9);
        // an account that is unmarked counts nothing
        c.session().getSelectedAccounts().clear();
        assertEquals(0.0, planner.evaluate(Column.ALL, null, null, c.item()).getValue(), 1e-9);
    }

    @Test
    void buildsItsCandidatesFromKeysComputedFromTheNodesProfile() throws Exception {
        Candidates c = candidates("engine.computed");
        TreeNode3[] nodes = {c.first(), c.second()};
        DependencyGraph graph = new DependencyGraph();
        ProfileStore profile = c.first().getTargetScope();
        int[] percents = {60, 20};
        for (int i = 0; i < 2; i++) {
            Ability cls = new Ability("ec" + i, "", graph);
            nodes[i].getFlags().add(cls);
            int[] levels = new int[LookupRegistry.size()];
            levels[c.item().getIndex()] = percents[i];
            profile.addEntry(cls, c.account(), 2 + i, null, levels, false);
        }
        // as the ledger's refresh does when the Planner is built: the nodes' keys computed from their profile
        LedgerManager ledger = c.session().getViewHandler();
        ledger.applyChanges(ledger.computeAll(null), null, null);

        // class A costs 2 at 60 %, class B 3 at 20 %: the keys' levels are the candidates' rates
        Planner planner = c.session().getStateCache();
        assertEquals(0.6, planner.evaluateSum(Column.ALL, null, null, c.item()).getValue(), 1e-9);
        assertEquals(0.2, planner.evaluateSum(Column.ALL, c.second(), c.account(), c.item()).getValue(), 1e-9);
        assertEquals(1.8, planner.evaluate(Column.ALL, null, c.account(), c.item()).getValue(), 1e-9);
    }
}
