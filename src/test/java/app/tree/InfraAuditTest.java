/*
 * Adds a model node, then makes an empty TreeNode3 and a copy of it, checking that the copy has
 * the same link-set tags and that logging a model creation afterwards does not throw.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InfraAuditTest {
    /** With a model to audit, creating and copying nodes runs the session's audit hooks and goes on. */
    @Test
    void auditedNodeCopyGoesOn() throws Exception {
        Session session = new Session(null, false, null);
        session.getModel().addNode("n1", "k");
        assertTrue(session.getRenameLog().isEnabled());
        TreeNode3 source = TreeNode3.createEmpty(session);
        TreeNode3 copy = new TreeNode3(source);
        assertEquals(source.getLinkSet().getTags(), copy.getLinkSet().getTags());
        session.getRenameLog().logModelCreated("model", "1");
    }
}
