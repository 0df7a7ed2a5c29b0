package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Job 7: the class-hierarchy store of a profile's scores, and the weighted edges between nodes. */
class EngineHierarchyTest {

    @Test
    void scoresReachSubclassesAndSubclassEntriesOverrideThem() {
        NamedItem item = new NamedItem("engine.h.item", "", LookupRegistry.size());
        LookupRegistry.addEntry(item);
        NamedItem other = new NamedItem("engine.h.other", "", LookupRegistry.size());
        LookupRegistry.addEntry(other);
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
    }

    @Test
    void edgesCarryPerItemWeightsBetweenNodes() throws Exception {
        Session session = new Session(null, false, null);
        NamedItem a = new NamedItem("EA", "", LookupRegistry.size());
        LookupRegistry.addEntry(a);
        NamedItem b = new NamedItem("EB", "", LookupRegistry.size());
        LookupRegistry.addEntry(b);
        Cache queue = session.getTaskQueue();
        Folder folder = new Folder(queue, "g", "G");
        queue.addGroup(folder);
        TreeNode3 from = TreeNode3.create(session);
        TreeNode3 to = TreeNode3.create(session);
        queue.addItemToGroup(folder, from);
        queue.addItemToGroup(folder, to);

        Edge edge = Edge.create(from, to);
        edge.parse("EA:50%/EB:30%", false);
        assertEquals("EA:50%/EB:30%", edge.describeShort());
        Percentage weights = edge.getValues();
        assertEquals(50, weights.compare(a, a));
        assertEquals(30, weights.compare(b, b));
        assertEquals(0, weights.compare(a, b));

        from.setLink(to, edge);
        Edge stored = session.getPending().getEdge(from, to);
        assertEquals("EA:50%/EB:30%", stored.describeShort());
        Map<TreeNode3, Edge> incoming = to.getIncomingLinks();
        assertSame(stored, incoming.get(from));

        // an item that is not applicable at the target node takes no weight over the edge
        to.setEffect(a, Effect.UNKNOWN);
        stored.parse("40%", false);
        assertEquals(0, stored.getValues().compare(a, a));
        assertEquals(40, stored.getValues().compare(b, b));
    }
}
