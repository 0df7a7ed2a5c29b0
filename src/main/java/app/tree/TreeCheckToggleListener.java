/*
 * Turns a row click in a SelectionDialog's tree into a check-box toggle. Each newly selected path
 * flips its enabled box and is then removed from the selection, so the row can be clicked again,
 * and a repaint shows the new state.
 */
package app.tree;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeCheckToggleListener implements TreeSelectionListener {
   final SelectionDialog owner;

   private TreeCheckToggleListener(SelectionDialog owner) {
      this.owner = owner;
   }

   public void valueChanged(TreeSelectionEvent e) {
      TreePath[] paths = e.getPaths();
      if(paths != null) {
         for(int i = 0; i < paths.length; ++i) {
            try {
               // Only added paths act. The event that removeSelectionPath fires below reports a
               // removal, so it does not toggle the box twice.
               if(e.isAddedPath(i)) {
                  Object obj = ((DefaultMutableTreeNode)paths[i].getLastPathComponent()).getUserObject();
                  if(obj instanceof JCheckBox) {
                     JCheckBox checkbox = (JCheckBox)obj;
                     // A disabled box keeps its state, but its row is still deselected.
                     if(checkbox.isEnabled()) {
                        checkbox.setSelected(!checkbox.isSelected());
                     }
                  }

                  SelectionDialog.getTree(this.owner).removeSelectionPath(paths[i]);
                  SelectionDialog.getTree(this.owner).repaint();
               }
            } catch (Exception ignored) {
               ;
            }
         }
      }

   }

   TreeCheckToggleListener(SelectionDialog owner, DialogPanel ignored) {
      this(owner);
   }
}
