/*
 * Turns a row click in OptionTreeDialog's tree into a check-box toggle. Each newly selected path
 * flips its enabled box and is then deselected right away, so clicking the same row again toggles
 * it back.
 */
package app.tree;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class OptionTreeSelectionListener implements TreeSelectionListener {
   final OptionTreeDialog dialog;

   private OptionTreeSelectionListener(OptionTreeDialog dialog) {
      this.dialog = dialog;
   }

   public void valueChanged(TreeSelectionEvent e) {
      TreePath[] paths = e.getPaths();
      if(paths != null) {
         for(int i = 0; i < paths.length; ++i) {
            try {
               // Only added paths act. The event that removeSelectionPath fires below reports a
               // removal, so it does not toggle the box a second time.
               if(e.isAddedPath(i)) {
                  Object obj = ((DefaultMutableTreeNode)paths[i].getLastPathComponent()).getUserObject();
                  if(obj instanceof JCheckBox) {
                     JCheckBox checkbox = (JCheckBox)obj;
                     // A disabled box keeps its state, but its row is still deselected.
                     if(checkbox.isEnabled()) {
                        checkbox.setSelected(!checkbox.isSelected());
                     }
                  }

                  OptionTreeDialog.getTree(this.dialog).removeSelectionPath(paths[i]);
                  OptionTreeDialog.getTree(this.dialog).repaint();
               }
            } catch (Exception ignored) {
               ;
            }
         }
      }

   }

   /**
    * The second argument is not used; this constructor only forwards to the private one.
    */
   OptionTreeSelectionListener(OptionTreeDialog dialog, FormScrollPane ignored) {
      this(dialog);
   }
}
