/*
 * Draws each tree row: a node whose user object is a JCheckBox or JRadioButton is drawn as that
 * button itself, so its current checked state shows in the tree, and any other node is drawn as a
 * label with the node's text.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class CheckBoxTreeCellRenderer implements TreeCellRenderer {
   private final JLabel label = new JLabel();

   CheckBoxTreeCellRenderer() {
      this.label.setOpaque(true);
      this.label.setBackground(Palette.background());
      this.label.setForeground(Palette.foreground());
   }

   public Component getTreeCellRendererComponent(JTree jtree, Object o, boolean b, boolean b1, boolean b2, int i, boolean b3) {
      try {
         // A value that is not a DefaultMutableTreeNode throws a ClassCastException here, which is
         // caught so the row falls back to the label.
         Object exc = ((DefaultMutableTreeNode)o).getUserObject();
         if(exc instanceof JCheckBox) {
            return (JCheckBox)exc;
         }

         if(exc instanceof JRadioButton) {
            return (JRadioButton)exc;
         }
      } catch (Exception ignored) {
         ;
      }

      // The one label is shared by every plain row, so its text must be reset on each call.
      this.label.setText(o.toString());
      return this.label;
   }
}
