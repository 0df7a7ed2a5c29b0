/*
 * Moves each selected tree node up one level, to the position that
 * TreeNavigator.positionAfterParent reports, and then reselects the moved nodes. actionPerformed
 * clears pendingPaths, reverses the selection order and calls outdentNode for each node,
 * refreshing the view after each successful move. outdentNode checks the target with
 * isMovableTarget, moves the node through the Swing tree model and records its new path. Once
 * every node has been handled, the recorded paths are added to the tree selection.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class NodeOutdentAction extends AbstractAction {
    private static final String nameKey;

    final TreeContext owner;
    /**
     * Holds the new paths of nodes moved in the current action; it is cleared at the start of each
     * actionPerformed, so it only keeps the latest run.
     */
    List<TreePath> pendingPaths = new ArrayList<TreePath>();

    NodeOutdentAction(TreeContext owner) {
	this.owner = owner;
	Messages.localizeAction(this, nameKey);
	setEnabled(!TreeContext.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
	pendingPaths.clear();

	List<DefaultMutableTreeNode> selectedNodes = TreeContext.getSelectedNodes(owner);

	// Process the selected nodes in reverse order
	Collections.reverse(selectedNodes);

	boolean success = false;
	for (Iterator<DefaultMutableTreeNode> iter = selectedNodes
		.iterator(); iter.hasNext();) {
	    // A failed move returns false and leaves the node where it was, and the loop goes on with
	    // the next node.
	    success = outdentNode(iter.next());
	    if (success == true) {
		owner.refreshView();
	    }
	}

	// Each path is added to the current selection, which is not cleared first.
	for (Iterator<TreePath> iter = pendingPaths.iterator(); iter.hasNext();) {
	    TreePath path = iter.next();
	    TreeContext.getTree(owner).addSelectionPath(path);
	}
    }

    private boolean outdentNode(DefaultMutableTreeNode node) {
	boolean success = false;

	try {
	    TreePosition newParentInfo = TreeNavigator
		    .positionAfterParent(node);

	    if (!isMovableTarget(newParentInfo)) {
		return false;
	    }

	    // NOTE: Move the node
	    DefaultTreeModel model = (DefaultTreeModel) (TreeContext
		    .getTree(owner).getModel());
	    // The node is detached through the model so the tree view receives the removal event, then
	    // it is inserted under the target parent at the computed index.
	    model.removeNodeFromParent(node);
	    model.insertNodeInto(node, newParentInfo.node,
		    newParentInfo.index);

	    // Record the new tree path to reselect later
	    pendingPaths.add(new TreePath(node.getPath()));
	    success = true;
	} catch (Exception ex) {
	    // Any exception from the position lookup or the move is caught and reported as a failed
	    // move.
	    success = false;
	}

	return success;
    }

    private boolean isMovableTarget(TreePosition newPathInfo) {
	boolean validTarget = true;

	if (newPathInfo == null) {
	    return false;
	}

	Object newParent = newPathInfo.node.getUserObject();
	// Only a folder or item node may become the new parent.
	if (newParent instanceof Folder || newParent instanceof TreeNode3) {
	    validTarget = true;
	} else {
	    validTarget = false;
	}

	return validTarget;
    }

    static {
	char[] chars = "".toCharArray();
	int length = chars.length;
	int index = 0;
	// A string of at most one character is transformed once before the bounds check
	boolean checkBounds = true;
	while (!checkBounds || index < length) {
	    int key;
	    switch (index % 7) {
	    case 0:
		key = 16;
		break;
	    case 1:
		key = 45;
		break;
	    case 2:
		key = 16;
		break;
	    case 3:
		key = 52;
		break;
	    case 4:
		key = 79;
		break;
	    case 5:
		key = 26;
		break;
	    default:
		key = 94;
		break;
	    }
	    chars[index] = (char) (chars[index] ^ (127 ^ key));
	    index++;
	    checkBounds = true;
	}
	nameKey = new String(chars).intern();
    }
}
