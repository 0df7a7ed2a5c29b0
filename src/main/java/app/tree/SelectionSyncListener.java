/*
 * Handles selection changes in the item tree by toggling related TreeItems in the tree's own
 * selected-items collection instead of keeping a JTree selection. The root Cache node toggles all
 * items, a Folder toggles its category's items, and a TreeNode3 toggles its leaf items. A group
 * that is already fully selected is removed, and any other group is added. The JTree selection is
 * then cleared and the tree repainted, so TreeNodeRenderer shows the result from the
 * selected-items collection.
 */
package app.tree;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Toggles the selection of all items below a newly selected category, group or item.
 *
 */
class SelectionSyncListener implements TreeSelectionListener {

  final ItemTree tree;

  SelectionSyncListener(ItemTree tree, AccessMarker marker) {
    this(tree);
  } //SelectionSyncListener

  private SelectionSyncListener(ItemTree tree) {
    this.tree = tree;
  } //SelectionSyncListener

  @Override
  public void valueChanged(TreeSelectionEvent e) {
    // The event lists removed paths as well as added ones; only the added ones toggle anything.
    TreePath[] paths = e.getPaths();
    if (paths == null) return;
    for (int i = 0; i < paths.length; i++) {
      try {
        if (AuditDetail.getHits() != null) return;
        if (e.isAddedPath(i)) {
          TreePath path = paths[i];
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
          Object value = node.getUserObject();
          if (value instanceof Cache) {
            Collection<TreeItem> syncItems = ItemTree.collectAllItemsOf(tree);
            // A partly selected group counts as not selected, so clicking it selects all of its
            // items.
            if (ItemTree.getSelectedItemsOf(tree).containsAll(syncItems)) {
              ItemTree.getSelectedItemsOf(tree).removeAll(syncItems);
            } else {
              ItemTree.getSelectedItemsOf(tree).addAll(syncItems);
            }
          }
          if (value instanceof Folder) {
            Folder group = (Folder) value;
            Collection<TreeItem> syncItems = ItemTree.collectCategoryItemsOf(tree, group);
            if (ItemTree.getSelectedItemsOf(tree).containsAll(syncItems)) {
              ItemTree.getSelectedItemsOf(tree).removeAll(syncItems);
            } else {
              ItemTree.getSelectedItemsOf(tree).addAll(syncItems);
            }
          }
          if (value instanceof TreeNode3) {
            TreeNode3 item = (TreeNode3) value;
            Collection<TreeItem> syncItems = ItemTree.collectLeafItemsOf(tree, item);
            if (ItemTree.getSelectedItemsOf(tree).containsAll(syncItems)) {
              ItemTree.getSelectedItemsOf(tree).removeAll(syncItems);
            } else {
              ItemTree.getSelectedItemsOf(tree).addAll(syncItems);
            }
          }
        }
      } catch (Exception ex) {
        // A failure on one path is logged and the loop moves on to the next path.
        Logger.log((Object) ex);
      }
      if (AuditDetail.getHits() != null) break;
    }
    // Clearing the selection fires another event whose paths are all removals, so the nested call
    // toggles nothing.
    tree.removeSelectionPaths(tree.getSelectionPaths());
    tree.repaint();
  } //valueChanged
}
