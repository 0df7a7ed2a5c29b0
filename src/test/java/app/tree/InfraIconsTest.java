/*
 * Asks for a leaf's icon, a container's icon and a sort icon, and expects null from each rather
 * than an exception.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class InfraIconsTest {
    /** A node's icon, a leaf's or a container's, comes from the registry: with the paths hidden, no icon. */
    @Test
    void nodeIconsAreMissingIconsNotErrors() throws Exception {
        TreeNode3 leaf = TreeNode3.create(new Session(null, false, null));
        assertNull(leaf.getIcon(false));
        // createEmpty is given the leaf's project, so both nodes belong to the same one.
        TreeNode3 container = TreeNode3.createEmpty(leaf.project);
        assertNull(container.getIcon(true));
        assertNull(IconRegistry.getSortIcon(Priority.values()[0]));
    }
}
