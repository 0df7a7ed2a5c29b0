/*
 * Walks one scenario through several catalogue helpers that share a single Session. It covers a
 * Filter that matches the items added to it, an ItemFilter from UsageMarker that keeps catalogue
 * items until name rules exclude them, and a Folder whose expand and collapse sort its nodes and
 * restore their order. It then checks LabelStore and NoteStore lookups, NamedItem name parsing,
 * and the Names grade and number helpers. Each section builds its own objects, so only the session
 * links them.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Filters and catalogue marks, folder ordering, labels, notes per column, named items and grades. */
class ModelFiltersTest {

    @Test
    void filtersMarksOrdersLabelsAndNotesTheCatalogue() throws Exception {
        Session session = new Session(null, false, null);
        Item parent = new Item("filter.parent");
        parent.setIndex(1);
        Item child = new Item("filter.child");
        child.setIndex(2);
        parent.addChild(child);
        Item other = new Item("filter.other");
        other.setIndex(3);

        Filter filter = new Filter("f", session);
        filter.add(parent);
        assertTrue(filter.matches(parent));
        assertFalse(filter.matches(other));
        // clear drops every item that was added, so the parent that matched before no longer
        // matches.
        filter.clear();
        assertFalse(filter.matches(parent));

        // without rules every catalogue item is kept; a name no catalogue item has keeps none
        MenuTree2 catalog = new MenuTree2(1);
        catalog.addItem(parent);
        // The marker is built over the source registry's root and a catalogue that holds only
        // parent; child is kept as well, because it hangs under parent.
        ItemFilter marker = (ItemFilter) UsageMarker.create(session.getSourceRegistry().getRoot(), catalog);
        assertTrue(marker.isKept(parent));
        assertTrue(marker.isKept(child));
        marker.addName("filter.none");
        // The name added with addName takes effect only after refresh; no catalogue item is named
        // filter.none, so parent is no longer kept.
        marker.refresh();
        assertFalse(marker.isKept(parent));
        // After execute, parent counts as kept again.
        marker.execute();
        assertTrue(marker.isKept(parent));

        // a folder sorts its nodes by name or key and restores their order
        Cache cache = session.getTaskQueue();
        Folder folder = new Folder(cache, "g", "G");
        cache.addGroup(folder);
        TreeNode3 b = TreeNode3.create(session);
        b.setNodeName("b");
        b.setKey("1");
        TreeNode3 a = TreeNode3.create(session);
        a.setNodeName("a");
        a.setKey("2");
        cache.addItemToGroup(folder, b);
        cache.addItemToGroup(folder, a);
        folder.expand();
        // expand sorts by name, giving a before b, even though b was added first and has the
        // smaller key.
        assertEquals(List.of(a, b), folder.getNodes());
        folder.collapse();
        // collapse restores the insertion order, b then a.
        assertEquals(List.of(b, a), folder.getNodes());
        folder.expand();
        // reset after an expand also returns the insertion order.
        folder.reset();
        assertEquals(List.of(b, a), folder.getNodes());

        AuditDetail source = session.getSourceRegistry().addNode("src", "k");
        b.setTarget(source);
        LabelStore labels = new LabelStore(session);
        labels.putLabel(source, "label");
        assertEquals(List.of(source), labels.keysWithLabels());
        // A label that is only whitespace removes the entry, so getLabel answers null rather than
        // a blank string.
        labels.putLabel(source, " ");
        assertNull(labels.getLabel(source));

        NoteStore notes = new NoteStore(session, "a plain note");
        // A NoteStore built with a text holds it as the note for the network status's default
        // entry.
        assertEquals("a plain note", notes.getNote(session.getNetworkStatus().getDefault()));

        // The first comma-separated name, width, is the primary one; W still matches, so later
        // names count and case is ignored; the bit at the given index 4 is set.
        NamedItem named = new NamedItem("width,w", "Width", 4);
        assertEquals("width", named.getPrimaryName());
        assertTrue(named.matchesName("W"));
        assertTrue(named.getBits().get(4));

        assertEquals(Grade.Z, Names.combine(AdditiveBonus.Z, Level.MX));
        assertEquals(Grade.MA, Names.combine(AdditiveBonus.S, Level.A));
        // With both arguments null the result is Grade.A.
        assertEquals(Grade.A, Names.combine(null, null));
        // 2.6 gives 3, so the fraction is rounded rather than cut off.
        assertEquals(3, Names.parseIntValue("2.6"));
    }
}
