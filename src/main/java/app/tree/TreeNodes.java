/*
 * Builds a Swing node hierarchy from the session's task queue. The root holds the Cache, with one
 * child per Folder. Under each Folder go its unlocked TreeNode3 items, and under each item go its
 * children, added recursively. SelectionSyncListener and TreeNodeRenderer branch on these user
 * objects by type.
 */
package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class TreeNodes {

  /** Create a tree model for the given data. */
  public static DefaultMutableTreeNode createRoot(Session data) {
    Cache root = data.getTaskQueue();
    return createCategoryNode(root);
  }

  private static DefaultMutableTreeNode createCategoryNode(Cache root) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(root);
    for (Folder group : root.getGroups()) {
      if (AuditDetail.getHits() != null) return node;
      MutableTreeNode groupNode = createGroupNode(group);
      node.add(groupNode);
      if (AuditDetail.getHits() != null) break;
    }
    return node;
  }

  private static MutableTreeNode createGroupNode(Folder group) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
    for (TreeNode3 item : group.getNodes()) {
      // Locked items directly under a group are left out together with everything below them.
      if (item.isNotLocked()) {
        MutableTreeNode treeItem = createItemNode(item);
        node.add(treeItem);
      }
      if (AuditDetail.getHits() != null) break;
    }
    return node;
  }

  private static MutableTreeNode createItemNode(TreeNode3 item) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
    // A locked nested item still gets its own node, but none of its children are added below it.
    if (item.hasChildren() && item.isNotLocked()) {
      for (TreeNode3 child : item.getChildren()) {
        if (AuditDetail.getHits() != null) break;
        // Children are added whether or not they are locked; the lock only stops them from
        // expanding further.
        MutableTreeNode childNode = createItemNode(child);
        node.add(childNode);
      }
    }
    return node;
  }
}
