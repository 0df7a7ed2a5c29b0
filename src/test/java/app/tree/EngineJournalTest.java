package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** Journal levels of a node, the percentages that weigh levels along edges, and scales. */
class EngineJournalTest {

    @Test
    void keepsANodesStatePerJournalEntryAndReadsItAtALevel() throws Exception {
        Session session = new Session(null, false, null);
        Alias first = Alias.of("engine.journal.1");
        Alias third = Alias.of("engine.journal.3");
        Alias fifth = Alias.of("engine.journal.5");
        session.getJournal().setNames(Arrays.asList(first, third, fifth));
        TreeNode3 node = ModelCacheTest.grouped(session, 1)[0];

        Effect low = new Effect(session, 20, 1.0, null, "");
        Effect high = new Effect(session, 60, 1.0, null, "");
        node.setAliasEffect(first, low);
        node.setAliasEffect(third, high);
        assertSame(high, node.getValueFor(third));
        assertNull(node.getValueFor(fifth));
        // the state at a level: the last one set at an entry up to that level (the entries are all at level 0)
        assertSame(low, node.getEffectAt(0));
        assertSame(high, node.getEffectAt(4));
        node.clearAlias(first);
        assertNull(node.getEffectAt(0));
    }

    @Test
    void composesAndUnitesEdgeWeights() throws Exception {
        Session session = new Session(null, false, null);
        NamedItem a = EngineHierarchyTest.EA, b = EngineHierarchyTest.EB;
        TreeNode3[] nodes = ModelCacheTest.grouped(session, 2);
        Edge first = Edge.create(nodes[0], nodes[1]);
        Edge second = Edge.create(nodes[1], nodes[0]);
        first.parse("EA:50%/EB:30%", false);
        second.parse("EA:50%", false);
        Percentage p = first.getValues();
        Percentage q = second.getValues();

        Percentage chained = p.or(q);
        assertEquals(25, chained.compare(a, a));
        assertEquals(0, chained.compare(b, b));
        Percentage either = p.and(q);
        assertEquals(75, either.compare(a, a));
        assertEquals(30, either.compare(b, b));
        assertSame(p, p.or(Percentage.FULL));
        assertTrue(p.or(Percentage.EMPTY).isEmpty());
        assertTrue(first.getValues().and(Percentage.FULL).compare(b, b) == 100);
    }

    @Test
    void snapsScalesToTheirPresets() {
        assertSame(Scale.forValue(2.0), Scale.forValue(2.004));
        assertSame(Scale.ZERO, Scale.forValue(0.0));
        assertEquals(7.0, Scale.forValue(7.0).getValue(), 1e-9);
        assertEquals(7.0, Scale.larger(Scale.forValue(7.0), Scale.forValue(2.0)).getValue(), 1e-9);
        assertTrue(Scale.forValue(7.0).getIndex() > Scale.forValue(0.05).getIndex());
    }
}
