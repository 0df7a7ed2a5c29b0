package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 5: the lineage chains of an entry along its channel links, their scores, and their XML. */
class EngineLineageTest {

    @Test
    void chainsAnEntryAlongItsLinksScoresAndWritesTheChain() throws Throwable {
        Session session = new Session(null, false, null);
        NamedItem item = ModelEffectTest.column("engine.lineage");
        Account account = new Account("engine.lineage.acc", "", Account.DEFAULT);
        TreeNode3[] nodes = ModelCacheTest.grouped(session, 2);
        TreeNode3 weak = nodes[0];
        TreeNode3 strong = nodes[1];
        weak.setEffect(item, new Effect(session, 40, 1.0, null, ""));
        strong.setEffect(item, new Effect(session, 90, 1.0, null, ""));

        // the class's profile scores the account at 80 for the item, under the entries' kind
        Ability owner = Session2.getSettings().getModel().findOrAdd("engine.lineage", "");
        ProfileStore profile = new ProfileStore();
        owner.setSource(profile);
        int[] levels = new int[LookupRegistry.size()];
        levels[item.getIndex()] = 80;
        profile.addEntry(new Ability(Category3.LOG.name(), "", new DependencyGraph()), account, 3.0, null, levels, false);

        SlotEntry source = new SlotEntry(Category3.LOG, session, "source", "");
        SlotEntry target = new SlotEntry(Category3.LOG, session, "target", "");
        source.getNodeList().add(owner);
        ChannelLink channel = new ChannelLink(source, target);
        channel.addChild(weak);
        channel.addChild(strong);
        channel.addBinding(new ValueHolder(account, Scale.forValue(1)));
        session.getChannelCache(Category3.LOG).add(channel);

        List<Lineage> chains = source.getChildren();
        assertEquals(3, chains.size());
        Lineage root = chains.get(0);
        assertNull(root.getParent());
        assertEquals(0.0, root.scoreAt(item, -1), 1e-9);
        Lineage viaWeak = chains.get(1);
        Lineage viaStrong = chains.get(2);
        assertEquals(2, viaWeak.getDepth());
        assertEquals(root, viaWeak.getParent());
        assertEquals(account, viaWeak.getBranchKey());
        // a chain scores the profile's level, capped by the level its link passes on
        assertEquals(0.4, viaWeak.scoreAt(item, -1), 1e-6);
        assertEquals(0.8, viaStrong.scoreAt(item, -1), 1e-6);
        assertEquals(0.8, viaStrong.scoreAt(item, 0), 1e-6);

        String xml = MarkupWriterTest.written(session, w -> viaWeak.writeTo(w, true));
        assertTrue(xml.contains("engine.lineage.acc"));
        assertTrue(xml.contains(owner.getName()));
    }
}
