/*
 * Checks that per-column effects on TreeNode3 nodes are stored, staged, restored, written out and
 * carried along links. The column helper registers each column in LookupRegistry at the next free
 * index. Each test builds a session with grouped nodes from ModelCacheTest and links the first
 * node to the second with Edge.create. The first test sets an effect, starts the session's cache
 * to compute link percentages, checks the amount the target receives, stages and reverts a change,
 * and writes the node state. The other two check that amounts are computed again after the effect
 * changes and after a link is added late.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Effects per node and column — set, staged and restored, written, and the percentage links they travel along. */
class ModelEffectTest {

    /** A column at the next free index, as the registry numbers the columns it loads. */
    static NamedItem column(String name) {
        // The registry size is read before the entry is added, so with three columns already
        // registered the new one takes index 3; the first test later looks for that index in the
        // target's bit set.
        NamedItem column = new NamedItem(name, "", LookupRegistry.size());
        LookupRegistry.addEntry(column);
        return column;
    }

    @Test
    void keepsEffectsPerColumnRestoresThemWritesThemAndMapsTheirLinks() throws Throwable {
        NamedItem column = column("model.effect");
        Session session = new Session(null, false, null);
        Cache cache = session.getTaskQueue();
        TreeNode3[] nodes = ModelCacheTest.grouped(session, 2);
        TreeNode3 source = nodes[0];
        TreeNode3 target = nodes[1];
        source.setNodeName("source");
        target.setNodeName("target");
        source.addLink(Edge.create(source, target));

        // The second argument is the level, as getLevel shows further down; across these tests a
        // level of 50 reaches the linked node as 50/100 = 0.5.
        Effect effect = new Effect(session, 50, 1.0, null, "");
        source.setEffect(column, effect);
        assertSame(effect, source.getEffect(column));
        // A node with no effect of its own for the column answers the shared Effect.NONE instance,
        // not null.
        assertSame(Effect.NONE, target.getEffect(column));
        assertTrue(source.isActive());

        // the session's start computes each active node's links and their percentages
        cache.initialize();
        // The source's single link, to target, gets Percentage.FULL in its dependency map.
        assertSame(Percentage.FULL, source.getDependencyMap().get(target));
        assertEquals(effect.resolve().getValue(), source.getAmount(column).getValue());
        // the effect travels along the link to the target
        assertEquals(0.5, target.getAmount(column).getValue(), 1e-9);
        // The bit at the column's index is set on the target once the effect has arrived there.
        assertTrue(target.getBitSet().get(column.getIndex()));

        // applyPending stages the current effect, so revertPending can bring back that exact
        // instance after the level-20 effect has replaced it.
        source.applyPending();
        source.setEffect(column, new Effect(session, 20, 1.0, null, ""));
        assertEquals(20, source.getEffect(column).getLevel());
        source.revertPending();
        assertSame(effect, source.getEffect(column));

        // written runs the lambda against a markup writer and returns the text, which must contain
        // the node name set above.
        String text = MarkupWriterTest.written(session, w -> source.writeNodeState(w, false));
        assertTrue(text.contains("source"), text);
    }

    @Test
    void aChangedEffectTravelsAnewAlongTheLink() throws Exception {
        NamedItem column = column("model.effect.changed");
        Session session = new Session(null, false, null);
        TreeNode3[] nodes = ModelCacheTest.grouped(session, 2);
        nodes[0].addLink(Edge.create(nodes[0], nodes[1]));
        nodes[0].setEffect(column, new Effect(session, 40, 1.0, null, ""));
        // No initialize call is made in this test; setting the effect alone already carries 40 to
        // the target as 0.4.
        assertEquals(0.4, nodes[1].getAmount(column).getValue(), 1e-9);
        // the session's refresh after the change computes the links' amounts again
        nodes[0].setEffect(column, new Effect(session, 90, 1.0, null, ""));
        // Raising the level from 40 to 90 must replace the earlier 0.4 with 0.9.
        assertEquals(0.9, nodes[1].getAmount(column).getValue(), 1e-9);
    }

    @Test
    void aLinkAddedAfterTheFirstCalculationCarriesTheNextEffect() throws Exception {
        NamedItem column = column("model.effect.linked");
        Session session = new Session(null, false, null);
        TreeNode3[] nodes = ModelCacheTest.grouped(session, 2);
        nodes[0].setEffect(column, new Effect(session, 30, 1.0, null, ""));
        // Before any link exists, the node's own amount already reflects level 30 as 0.3.
        assertEquals(0.3, nodes[0].getAmount(column).getValue(), 1e-9);
        // the refresh that the new link starts computes the nodes' dependencies again
        nodes[0].addLink(Edge.create(nodes[0], nodes[1]));
        nodes[0].setEffect(column, new Effect(session, 50, 1.0, null, ""));
        // The target, which was linked only after the first calculation, must see level 50 as 0.5.
        assertEquals(0.5, nodes[1].getAmount(column).getValue(), 1e-9);
    }
}
