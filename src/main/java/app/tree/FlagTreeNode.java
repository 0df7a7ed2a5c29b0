/*
 * Tree node that wraps a user object, setting selectable to true at construction with expanded
 * starting false.
 */
package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class FlagTreeNode extends DefaultMutableTreeNode {
    
    private final boolean selectable;
    private boolean expanded = false;
    
    public FlagTreeNode(Object userObject) {
        super(userObject);
        this.selectable = true;
    }
}
