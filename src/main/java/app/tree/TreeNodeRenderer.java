/*
 * Draws each tree cell with a three-state mark taken from the tree's selected-items collection.
 * The root Cache is checked against all items, a Folder against its category's items and a
 * TreeNode3 against its leaf items. The result is Y when all of those items are selected and H
 * when only some are. It is N when none are or the group has no items. Any other user object, or a
 * failure during the lookup, falls back to a plain label with the node's text. The same two label
 * instances are reused for every cell, so colours and text are reset on each call.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * A tree cell renderer.
 *
 * <p>Highlights categories if all their items are selected.
 *
 */
class TreeNodeRenderer implements TreeCellRenderer {


  private final JLabel label;
  private final StatusLabel statusLabel;
  final ItemTree tree;

  /** Create a renderer for the given tree. */
  TreeNodeRenderer(ItemTree check) {
    this.tree = check;
    label = new JLabel();
    label.setOpaque(true);
    label.setBackground(Palette.background());
    label.setForeground(Palette.foreground());
    statusLabel = new StatusLabel();
    statusLabel.setOpaque(true);
    statusLabel.setBackground(Palette.background());
    statusLabel.setForeground(Palette.foreground());
  }

  @Override
  public Component getTreeCellRendererComponent(
          JTree tree1, Object value, boolean isSelected,
          boolean expanded, boolean leaf, int row, boolean focused) {
    // Sets the whole tree's background each time a cell is drawn.
    tree.setBackground(Color.white);
    // The colours set here replace the Palette colours from the constructor on the very first
    // render.
    styleComponent(statusLabel, isSelected);
    styleComponent(label, isSelected);

    try {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      Object obj = node.getUserObject();
      if (obj instanceof Cache) {
        CheckState checkState = computeStatus();
        return renderStatus(checkState, value.toString());
      } else if (obj instanceof Folder) {
        Folder group = (Folder) obj;
        CheckState checkState = statusOfCategory(group);
        return renderStatus(checkState, value.toString());
      } else if (obj instanceof TreeNode3) {
        TreeNode3 item = (TreeNode3) obj;
        CheckState checkState = statusOfItem(item);
        return renderStatus(checkState, value.toString());
      }
    } catch (Exception ex) {
      Logger.log(ex);
    }
    // Used for unknown user objects and after a logged exception.
    label.setText(value.toString());
    return label;
  }

  /**
   * Selected cells get white text on blue, and all others get dark gray on white.
   */
  private void styleComponent(JComponent comp, boolean selected) {
    if (selected) {
      comp.setBackground(Color.blue);
      comp.setForeground(Color.white);
      if (AuditDetail.getHits() == null) {
        return;
      }
    }
    comp.setBackground(Color.white);
    comp.setForeground(Color.darkGray);
  }

  Component renderStatus(CheckState checkState, String text) {
    statusLabel.setState(checkState);
    statusLabel.setText(text);
    return statusLabel;
  }

  /**
   * Unlike the category and item checks it never tests for no overlap, so any non-empty selection
   * that misses some item gives H.
   */
  CheckState computeStatus() {
    if (ItemTree.getSelectedItemsOf(tree).isEmpty()) {
      return CheckState.N;
    } else if (ItemTree.getSelectedItemsOf(tree).containsAll(ItemTree.collectAllItemsOf(tree))) {
      return CheckState.Y;
    } else {
      return CheckState.H;
    }
  }

  /**
   * Example: category items {a, b} with only a selected give H, and neither selected gives N.
   */
  private CheckState statusOfCategory(Folder group) {
    var items = ItemTree.collectCategoryItemsOf(tree, group);
    if (items.isEmpty()) {
      return CheckState.N;
    } // else (!items.isEmpty())
    if (ItemTree.getSelectedItemsOf(tree).containsAll(items)) {
      return CheckState.Y;
    } else if (Collections.disjoint(ItemTree.getSelectedItemsOf(tree), items)) {
      return CheckState.N;
    } else {
      return CheckState.H;
    }
  }

  /**
   * Same rule as statusOfCategory, applied to the leaf items collected for one item.
   */
  private CheckState statusOfItem(TreeNode3 item) {
    Collection<TreeItem> treeItems = ItemTree.collectLeafItemsOf(tree, item);
    if (treeItems.isEmpty()) {
      return CheckState.N;
    } // else (!treeItems.isEmpty())
    if (ItemTree.getSelectedItemsOf(tree).containsAll(treeItems)) {
      return CheckState.Y;
    } else if (Collections.disjoint(ItemTree.getSelectedItemsOf(tree), treeItems)) {
      return CheckState.N;
    } else {
      return CheckState.H;
    }
  }


}
