/*
 * Tree whose tooltip is the tag of the MenuItem held by the node under the mouse.
 */
package app.tree;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

class TooltipTree extends JTree {

    final MenuBuilder owner;

    TooltipTree(MenuBuilder owner, final TreeNode treeNode) {
        super(treeNode);
        this.owner = owner;
    }

    @Override
    public String getToolTipText(MouseEvent evt) {
        // Any failure yields null, meaning no tooltip: a point outside every row gives a null path
        // and so a NullPointerException, and a node not holding a MenuItem fails the cast.
        try {
            // Get item node for tooltip.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) getPathForLocation(evt.getX(), evt.getY())
                    .getLastPathComponent();
            return ((MenuItem) node.getUserObject()).getTag();
        } catch (Exception e) {
        }//ignore
        return null;
    }
}
