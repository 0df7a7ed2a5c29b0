package app.tree;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders the item-group tree: groups and their entries as check boxes, ticked while selected
 * (a group while all its entries are), the root as a plain label.
 */
class GroupRenderer implements TreeCellRenderer {
   private final ItemGroupTree tree;
   private final JCheckBox box = new JCheckBox();
   private final JLabel label = new JLabel();

   GroupRenderer(ItemGroupTree tree) {
      this.tree = tree;
      this.box.setOpaque(false);
      this.label.setOpaque(false);
   }

   public Component getTreeCellRendererComponent(JTree jtree, Object o, boolean selected, boolean expanded, boolean leaf, int row, boolean focus) {
      Object value = o instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) o).getUserObject() : o;
      if (value instanceof EntryBook) {
         Collection<SlotEntry> items = ItemGroupTree.getItemsByGroupOf(this.tree).get(value);
         this.box.setSelected(items != null && !items.isEmpty() && ItemGroupTree.getSelectedItemsOf(this.tree).containsAll(items));
      } else if (value instanceof SlotEntry) {
         this.box.setSelected(ItemGroupTree.getSelectedItemsOf(this.tree).contains(value));
      } else {
         this.label.setText(String.valueOf(value));
         return this.label;
      }
      this.box.setText(String.valueOf(value));
      return this.box;
   }
}
