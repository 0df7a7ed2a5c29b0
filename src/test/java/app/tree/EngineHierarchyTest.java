package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** The class-hierarchy store of a profile's scores, and the weighted edges between nodes. */
class EngineHierarchyTest {

    /** The columns that the edges' weight specs name. */
    static final NamedItem EA = ModelEffectTest.column("EA"), EB = ModelEffectTest.column("EB");

    @Test
    void scoresReachSubclassesAndSubclassEntriesOverrideThem() {
        NamedItem item = ModelEffectTest.column("engine.h.item");
        NamedItem other = ModelEffectTest.column("engine.h.other");
        Account account = new Account("engine.h.acc", "", Account.DEFAULT);
        DependencyGraph graph = new DependencyGraph();
        Ability top = new Ability("eh", "", graph);
        Ability mid = new Ability("eh.mid", "", top);
        Ability leaf = new Ability("eh.mid.leaf", "", mid);
        Ability unscored = new Ability("eh.mid.none", "", mid);

        ProfileStore profile = new ProfileStore();
        int[] levels = new int[LookupRegistry.size()];
        java.util.Arrays.fill(levels, -1);
        levels[item.getIndex()] = 3;
        profile.addEntry(top, account, 4.0, null, levels, false);
        int[] own = new int[LookupRegistry.size()];
        java.util.Arrays.fill(own, -1);
        own[other.getIndex()] = 5;
        profile.addEntry(leaf, account, -1.0, null, own, false);

        ScoreVector atMid = profile.scoresFor(mid).get(account);
        assertEquals(4.0, atMid.getCost(), 1e-9);
        assertEquals(3, atMid.getLevel(item));
        ScoreVector atLeaf = profile.scoresFor(leaf).get(account);
        assertEquals(4.0, atLeaf.getCost(), 1e-9);
        assertEquals(3, atLeaf.getLevel(item));
        assertEquals(5, atLeaf.getLevel(other));
        assertEquals(4.0, profile.scoresFor(unscored).get(account).getCost(), 1e-9);
        assertTrue(profile.scoresFor(new Ability("elsewhere", "", graph)).isEmpty());

        // a zero cost on a subclass cancels the score it would inherit, for it and below it
        Account cancelled = new Account("engine.h.cancelled", "", Account.DEFAULT);
        profile.addEntry(top, cancelled, 2.0, null, levels, false);
        profile.addEntry(mid, cancelled, 0.0, null, levels, false);
        assertEquals(2.0, profile.scoresFor(top).get(cancelled).getCost(), 1e-9);
        assertTrue(!profile.scoresFor(mid).containsKey(cancelled));
        assertTrue(!profile.scoresFor(unscored).containsKey(cancelled));

        // linked under a node that has a parent, as the items loader links its items, a node sits one level below it
        Ability linked = new Ability("eh.mid.linked", "", graph);
        graph.link(mid, linked);
        assertEquals(3, linked.getDepth());
    }

    @Test
    void edgesCarryPerItemWeightsBetweenNodes() throws Exception {
        Session session = new Session(null, false, null);
        TreeNode3[] nodes = ModelCacheTest.grouped(session, 2);
        TreeNode3 from = nodes[0];
        TreeNode3 to = nodes[1];

        Edge edge = Edge.create(from, to);
        edge.parse("EA:50%/EB:30%", false);
        assertEquals("EA:50%/EB:30%", edge.describeShort());
        Percentage weights = edge.getValues();
        assertEquals(50, weights.compare(EA, EA));
        assertEquals(30, weights.compare(EB, EB));
        assertEquals(0, weights.compare(EA, EB));

        from.setLink(to, edge);
        Edge stored = session.getPending().getEdge(from, to);
        assertEquals("EA:50%/EB:30%", stored.describeShort());
        Map<TreeNode3, Edge> incoming = to.getIncomingLinks();
        assertSame(stored, incoming.get(from));

        // an item that is not applicable at the target node takes no weight over the edge
        to.setEffect(EA, Effect.UNKNOWN);
        stored.parse("40%", false);
        assertEquals(0, stored.getValues().compare(EA, EA));
        assertEquals(40, stored.getValues().compare(EB, EB));
    }
}
