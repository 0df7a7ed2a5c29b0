package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/** Job 6: effects per node and column — set, staged and restored, written, and the percentage links they travel along. */
class ModelEffectTest {

    @Test
    void keepsEffectsPerColumnRestoresThemWritesThemAndMapsTheirLinks() throws Exception {
        // a column at the next free index, as the registry numbers the columns it loads
        NamedItem column = new NamedItem("model.effect", "", LookupRegistry.size());
        LookupRegistry.addEntry(column);
        Session session = new Session(null, false, null);
        Cache cache = session.getTaskQueue();
        Folder folder = new Folder(cache, "g", "G");
        cache.addGroup(folder);
        TreeNode3 source = TreeNode3.create(session);
        source.setNodeName("source");
        cache.addItemToGroup(folder, source);
        TreeNode3 target = TreeNode3.create(session);
        target.setNodeName("target");
        cache.addItemToGroup(folder, target);
        source.addLink(Edge.create(source, target));

        Effect effect = new Effect(session, 50, 1.0, null, "");
        source.setEffect(column, effect);
        assertSame(effect, source.getEffect(column));
        assertSame(Effect.NONE, target.getEffect(column));
        assertTrue(source.isActive());

        // the session's start computes each active node's links and their percentages
        cache.initialize();
        assertSame(Percentage.FULL, source.getDependencyMap().get(target));
        assertEquals(effect.resolve().getValue(), source.getAmount(column).getValue());
        // the effect travels along the link to the target
        assertEquals(0.5, target.getAmount(column).getValue(), 1e-9);
        assertTrue(target.getBitSet().get(column.getIndex()));

        source.applyPending();
        source.setEffect(column, new Effect(session, 20, 1.0, null, ""));
        assertEquals(20, source.getEffect(column).getLevel());
        source.revertPending();
        assertSame(effect, source.getEffect(column));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TagWriter writer = new TagWriter(out, "UTF-8", session);
        source.writeNodeState(writer, false);
        writer.close();
        assertTrue(out.toString("UTF-8").contains("source"), out.toString("UTF-8"));
    }
}
