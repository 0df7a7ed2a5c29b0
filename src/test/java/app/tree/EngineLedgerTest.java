package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The ledger of keys per node and board, computed from a profile's scores, applied with undo, written out. */
class EngineLedgerTest {

    @Test
    void computesKeysFromScoresAppliesThemWithUndoAndWritesThem() throws Throwable {
        Session session = new Session(null, false, null);
        NamedItem item = ModelEffectTest.column("engine.ledger");
        Account board = new Account("engine.board", "", Account.DEFAULT);
        session.getSelectedAccounts().add(board);
        TreeNode3 node = ModelCacheTest.grouped(session, 1)[0];
        node.setEffect(item, new Effect(session, 50, 1.0, null, ""));
        DependencyGraph graph = new DependencyGraph();
        Ability top = new Ability("lt", "", graph);
        Ability leaf = new Ability("lt.leaf", "", top);
        node.getFlags().add(leaf);

        // the profile scores the class above the node's class; the score reaches it down the hierarchy
        ProfileStore profile = new ProfileStore();
        int[] levels = new int[LookupRegistry.size()];
        levels[item.getIndex()] = 3;
        profile.addEntry(top, board, 4.0, null, levels, false);
        LedgerManager ledger = session.getViewHandler();
        Map<TreeNode3, Collection<Key>> computed = ledger.computeAll(profile);
        assertEquals(1, computed.get(node).size());

        UndoHistory history = session.getEventBus().getUndoHistory();
        history.startGroup();
        ledger.applyChanges(computed, history, null);
        Key key = ledger.find(node, board);
        assertNotNull(key);
        assertEquals(4.0, key.getSize().getValue(), 1e-9);
        assertEquals(3, key.getValue(item).getCell().getValue());

        assertTrue(MarkupWriterTest.written(session, w -> ledger.writeTo(w, true)).contains("engine.ledger"));

        history.undo();
        assertNull(ledger.find(node, board));
        history.redo();
        assertEquals(4.0, ledger.find(node, board).getSize().getValue(), 1e-9);
        assertFalse(ledger.hasEntries(new Account("engine.other", "", Account.DEFAULT)));
    }

    @Test
    void applyingComputedKeysReplacesTheNodesOtherKeys() throws Exception {
        Session session = new Session(null, false, null);
        NamedItem item = ModelEffectTest.column("engine.ledger");
        Account old = new Account("engine.old", "", Account.DEFAULT);
        Account computed = new Account("engine.computed", "", Account.DEFAULT);
        TreeNode3 node = ModelCacheTest.grouped(session, 1)[0];
        node.setEffect(item, new Effect(session, 50, 1.0, null, ""));
        Ability cls = new Ability("lk", "", new DependencyGraph());
        node.getFlags().add(cls);
        ProfileStore profile = new ProfileStore();
        int[] levels = new int[LookupRegistry.size()];
        levels[item.getIndex()] = 2;
        profile.addEntry(cls, computed, 4.0, null, levels, false);

        LedgerManager ledger = session.getViewHandler();
        ledger.setWithCell(node, old, Scale.forValue(7), item, CellValue.ofPercent(10));
        // a key for a board without a parent (the global one) is never kept
        ledger.setWithCell(node, Account.DEFAULT, Scale.forValue(7), item, CellValue.ofPercent(10));
        assertNull(ledger.find(node, Account.DEFAULT));

        ledger.applyChanges(ledger.computeAll(profile), null, null);
        assertNull(ledger.find(node, old));
        assertEquals(4.0, ledger.find(node, computed).getSize().getValue(), 1e-9);
        assertTrue(ledger.hasEntries(computed));
    }

    @Test
    void aCopiedKeyHoldsTheOriginalsValues() {
        NamedItem item = ModelEffectTest.column("engine.ledger.copy");
        Key key = new Key(null, null);
        key.setValue(item, Cell.of(3));
        assertEquals(3, new Key(key).getBaseValue(item).getValue());
    }
}
