/*
 * Fills the session's task queue with one folder and two same-named tree nodes. It checks the
 * renaming that keeps names unique, and lookups by name, id and group. It then stages the state,
 * changes it and restores it, clears a group and writes the store out. A helper builds a grouped
 * set of nodes for other tests. A last test shows that a read-only session leaves the store as it
 * was.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The item-group store — groups and items, unique names, staged and restored, saved. */
class ModelCacheTest {

    @Test
    void keepsItemsInGroupsUnderUniqueNamesStagesRestoresAndSaves() throws Throwable {
        Session session = new Session(null, false, null);
        Cache cache = session.getTaskQueue();
        Folder folder = new Folder(cache, "g1", "G1");
        cache.addGroup(folder);
        TreeNode3 first = TreeNode3.create(session);
        first.setNodeName("item");
        cache.addItemToGroup(folder, first);
        TreeNode3 second = TreeNode3.create(session);
        second.setNodeName("item");
        // Adding a second node named item renames it to item_2, since the name is already taken.
        cache.addItemToGroup(folder, second);

        assertEquals("item_2", second.getNodeName());
        // A name ending in _number gets that number raised (item_2 gives item_3, x_9 gives x_10),
        // while item9 has no such ending and gets _2 appended.
        assertEquals("item_3", cache.makeUniqueName("item_2"));
        assertEquals("item9_2", cache.makeUniqueName("item9"));
        assertEquals("x_10", cache.makeUniqueName("x_9"));
        // findItem trims its argument, so " item " finds the first node.
        assertSame(first, cache.findItem(" item "));
        assertSame(second, cache.findItemById(second.getId()));
        assertSame(folder, cache.findGroup("g1"));
        assertEquals(List.of(first, second), cache.getAllItems());

        // The state is saved before the detach and the new group, so restoreState must bring back
        // the old group list and item_2.
        cache.saveState();
        second.detach();
        Folder other = new Folder(cache, "g2", "G2");
        cache.addGroup(other);
        assertEquals(1, cache.getItemCount());
        assertNull(cache.findItem("item_2"));
        cache.restoreState();
        assertEquals(List.of(folder), cache.getGroups());
        assertSame(second, cache.findItem("item_2"));
        assertEquals(2, cache.getItemCount());

        // clearGroup removes the group's items and the group itself, which leaves no groups at
        // all.
        cache.clearGroup(folder);
        assertFalse(cache.containsItem(first));
        assertTrue(cache.getGroups().isEmpty());

        // The folder and first node are added back so that the written text has a group and an
        // item to show.
        cache.addGroup(folder);
        cache.addItemToGroup(folder, first);
        String text = MarkupWriterTest.written(session, w -> cache.writeTo(w, false));
        assertTrue(text.contains("g1") && text.contains("item"), text);
    }

    /** Nodes in one group "g" of the session's item-group store, as the other jobs' tests need them. */
    static TreeNode3[] grouped(Session session, int count) {
        // All the nodes go into one new group g. Their names are left as create makes them, and
        // adding them applies the unique-name rule.
        Cache cache = session.getTaskQueue();
        Folder folder = new Folder(cache, "g", "G");
        cache.addGroup(folder);
        TreeNode3[] nodes = new TreeNode3[count];
        for (int i = 0; i < count; i++) {
            nodes[i] = TreeNode3.create(session);
            cache.addItemToGroup(folder, nodes[i]);
        }
        return nodes;
    }

    @Test
    void aReadOnlySessionKeepsItsGroupsItemsAndNames() throws Exception {
        Session session = new Session(null, false, null);
        Cache cache = session.getTaskQueue();
        TreeNode3 item = grouped(session, 1)[0];
        Folder folder = cache.findGroup("g");
        item.setNodeName("item");

        // After this, every change below is ignored without an exception: the extra group, the
        // rename, the new item and the clear.
        session.setReadOnly(true);
        cache.addGroup(new Folder(cache, "g2", "G2"));
        item.setNodeName("renamed");
        cache.addItemToGroup(folder, TreeNode3.create(session));
        cache.clearGroup(folder);
        assertEquals(List.of(folder), cache.getGroups());
        assertEquals(List.of(item), cache.getAllItems());
        assertEquals("item", item.getNodeName());
    }
}
