/*
 * Runs the session's source registry through one sequence: two adds, a refused duplicate, a move,
 * a group, a snapshot, a rename and a removal, then the restore and writing one node out.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The model of audit details — add, move, rename, remove, groups, snapshot and restore, written out. */
class ModelAuditTest {

    @Test
    void addsMovesRenamesRemovesAndRestoresDetailsFromASnapshot() throws Throwable {
        Session session = new Session(null, false, null);
        Model model = session.getSourceRegistry();
        AuditDetail a = model.addNode("a", "k");
        AuditDetail b = model.addNode("b", "k");
        Thread answer = SwingAnswers.answer(javax.swing.JDialog::dispose); // the name is taken: an error shows where there is a screen
        assertNull(model.addNode("a", "k"));
        // The interrupt stops the answering thread once the refused add has returned.
        answer.interrupt();
        // moveNode(a, b) makes a the parent of b, so b sits one level deeper than a.
        model.moveNode(a, b);
        assertSame(a, b.getParent());
        assertEquals(a.getDepth() + 1, b.getDepth());
        assertEquals(3, model.getNodeCount());

        Group group = new Group(model, "grp");
        group.setMember(a, true);
        model.getGroupSet().addGroup(group);
        assertSame(group, model.getGroupSet().findGroup("grp"));
        assertTrue(model.getGroupSet().getAllGroup().contains(b));

        // The snapshot is taken before the rename and the removal, so restoring it must undo both.
        model.saveSnapshot();
        b.setName("bb");
        // A rename updates the lookup by name: only the new name finds b.
        assertSame(b, model.getNode("bb"));
        assertNull(model.getNode("b"));
        model.removeNode(a);
        // The count falls from 3 to 1, so removing a also removes its child b. a also leaves the
        // group's members.
        assertEquals(1, model.getNodeCount());
        assertNull(model.getNode("a"));
        assertFalse(group.contains(a));

        // The restore brings back the same objects (assertSame), their names as they were at
        // snapshot time, and the parent link.
        model.restoreSnapshot();
        assertEquals(3, model.getNodeCount());
        assertSame(a, model.getNode("a"));
        assertSame(b, model.getNode("b"));
        assertSame(a, b.getParent());

        // The node is written through MarkupWriterTest.written, and the text must hold its name a
        // between spaces.
        String text = MarkupWriterTest.written(session, w -> a.writeTo(w, false));
        assertTrue(text.contains(" a "), text);
    }
}
