/*
 * Builds a small TreeNode3 hierarchy in a session's folder and checks parent, depth, full path and
 * item count. It then links one node to another and checks both link maps and the required-by
 * sets. Further sections check targets in normal mode and in AppEdition mode 4, attribute maps per
 * namespace, copying and detaching, writing the group, and loading a node from markup.
 * AppEdition's mode is set through a static call, so the test puts it back to 0 in a finally
 * block.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The core node — hierarchy, links, trial targets, attributes, written out by writeTo. */
class ModelNodeTest {

    @Test
    void buildsHierarchyFollowsLinksKeepsNoTargetsInTrialAndWritesNodes() throws Throwable {
        Session session = new Session(null, false, null);
        Cache queue = session.getTaskQueue();
        Folder folder = new Folder(queue, "g", "G");
        queue.addGroup(folder);
        TreeNode3 group = TreeNode3.createEmpty(session);
        group.setNodeName("group");
        queue.addItemToGroup(folder, group);
        TreeNode3 a = TreeNode3.create(session);
        a.setNodeName("a");
        group.addChild(a);
        TreeNode3 b = TreeNode3.create(session);
        b.setNodeName("b");
        queue.addItemToGroup(folder, b);

        assertSame(group, a.getParent());
        // Depth counts the group as 1, so its child is at 2; the full path joins the names with no
        // separator, giving groupa.
        assertEquals(2, a.getDepth());
        assertEquals("groupa", a.getFullPath());
        // The count of 3 covers the group, a under it, and b.
        assertEquals(3, queue.getItemCount());
        // the group requires its enabled leaves; a link carries the requirement on
        b.addLink(Edge.create(b, a));
        assertTrue(b.getOutgoingLinks().containsKey(a));
        assertTrue(a.getIncomingLinks().containsKey(b));
        assertTrue(b.getRequiredBy().contains(a));
        // The group's requirement on a comes from a being its child, while b's comes only through
        // the link.
        assertTrue(group.getRequiredBy().contains(a));

        // targets per node; the trial edition keeps none and pins the model's root
        AuditDetail detail = session.getSourceRegistry().addNode("t", "k");
        a.addTarget(detail);
        assertTrue(a.getTargets().contains(detail));
        // Inside the try the mode is switched, and the finally block sets it back to 0 even when
        // an assertion fails, so other tests see the normal mode.
        AppEdition.setMode(4);
        try {
            a.setTarget(detail);
            // In this mode setTarget leaves getTargets null, even though a was given a target just
            // before.
            assertNull(a.getTargets());
            assertSame(session.getSourceRegistry().getRoot(), a.getTarget());
        } finally {
            AppEdition.setMode(0);
        }

        a.getAttributes().put("ns", "colour", "red");
        assertEquals("red", a.getAttributes().getMap("ns").get("colour"));

        // a copy gets a unique name; a detached node leaves its parent
        TreeNode3 copy = new TreeNode3(a);
        // The name a is already taken, so the copy gets the suffix _2; the copy also gets a link
        // from b, like a has.
        assertEquals("a_2", copy.getNodeName());
        assertTrue(b.getOutgoingLinks().containsKey(copy));
        a.detach();
        assertFalse(group.getChildren().contains(a));
        assertNull(a.getParent());

        String text = MarkupWriterTest.written(session, w -> group.writeTo(w, false));
        assertTrue(text.contains("group"), text);
        assertTrue(text.contains(String.valueOf(group.getId())), text);
        // After detach, a no longer appears among the group's written children.
        assertFalse(text.contains(" a "), text);

        // loading takes the element's text as the node's key
        TreeNode3 loaded = TreeNode3.load(session, ConfigLoader.loadName("<n>K1</n>"), null, null, null);
        assertEquals("K1", loaded.getKey());
    }
}
