package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class AddNodeAction extends AbstractAction implements DialogCallback {
    private static final String[] lookupStrings;

    final TreeContext owner;
    private final boolean asFolder;

    private Folder parentFolder;
    private TreeNode3 parentItem;
    private TreeNode3 newItem;

    AddNodeAction(TreeContext owner, boolean asFolder) {
	this.owner = owner;
	this.asFolder = asFolder;

	if (asFolder) {
	    Messages.localizeAction(this, null,
		    Messages.localize(lookupStrings[3]), null);
	} else {
	    Messages.localizeAction(this, null,
		    Messages.localize(lookupStrings[6]), null);
	}
	setEnabled(!TreeContext.isReadOnly(owner));
    }

    /*
	 * NOTE: actionPerformed
	 * REVIEW: Add a new item-node to the tree
	 */
    @Override
    public void actionPerformed(ActionEvent arg0) {
	if (Session.isEnabledFor(TreeContext.getSession(owner)) == false) {
	    return;
	}
	
	// NOTE: Abort if the node limit has been reached
	int nodeLimit = Messages
		.parseIntSetting(lookupStrings[4]);
	if (nodeLimit >= 0) {
	    if (TreeContext.getModel(owner).getLimit() >= nodeLimit) {
		return;
	    }
	}

	TreePath[] nodePaths = TreeContext.getTree(owner).getSelectionPaths();
	if (nodePaths == null || nodePaths.length != 1) {
	    ErrorDialogs.showErrorMessageOn(TreeContext.getFrame(owner),
		    (String) getValue(lookupStrings[2]),
		    Messages.localize(lookupStrings[0]));
	    return;
	}

	DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) nodePaths[0]
		.getLastPathComponent();

	// NOTE: Folder Selected
	parentFolder = null;
	parentItem = null;
	Object selectedObject = selectedNode.getUserObject();
	if (selectedObject instanceof Folder) {
	    parentFolder = (Folder) selectedObject;
	} else if (selectedObject instanceof TreeNode3) {
	    parentItem = (TreeNode3) selectedObject;
	} else {
	    // NOTE: Selected node is neither a folder nor a node, so report an error
	    ErrorDialogs.showErrorMessageOn(TreeContext.getFrame(owner),
		    (String) getValue(lookupStrings[1]),
		    Messages.localize(lookupStrings[5]));
	    return;
	}

	if (parentItem != null && !parentItem.canModify()) {
	    // NOTE: Selected node cannot be modified
	    return;
	}

	if (asFolder) {
	    newItem = TreeNode3.createEmpty(TreeContext.getSession(owner));
	} else {
	    newItem = TreeNode3.create(TreeContext.getSession(owner));
	}

	// NOTE: Create a dialog to receive a name for the new node
	new ItemDialog(newItem, this, TreeContext.getHelper(owner),
		TreeContext.getFrame(owner).getGraphicsConfiguration());
    }

    /*
	 * NOTE: onResult
	 * REVIEW: Verify a new node item name, add it, and select the item
	 */
    @Override
    public void onResult(int result) {
	if (result == 1) {
	    return;
	}

	String newName = newItem.getNodeName();
	if (newName != null && !newName.isEmpty()) {
	    DefaultMutableTreeNode mutableNode = null;
	
	    // NOTE: Add the node to the selected folder
	    if (parentFolder != null) {
		mutableNode = TreeContext.getTree(owner).findNode(parentFolder);
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
			newItem);
		int insertIndex = mutableNode.getChildCount();
		TreeContext.getTreeModel(owner).insertNodeInto(newNode,
			mutableNode, insertIndex);
	    } else {
		// NOTE: If the selected node has children, append the new node as
		//  its last child; else insert it as the next sibling
		if (parentItem != null) {
		    if (parentItem.hasChildren()) {
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
				newItem);
			mutableNode = TreeContext.getTree(owner).findNode(parentItem);
			int insertIndex = mutableNode.getChildCount();
			TreeContext.getTreeModel(owner).insertNodeInto(newNode,
				mutableNode, insertIndex);
		    } else {
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
				newItem);
			mutableNode = TreeContext.getTree(owner).findNode(
				parentItem.getParentOrContainer());
			int insertIndex = mutableNode
				.getIndex(TreeContext.getTree(owner).findNode(parentItem));
			TreeContext.getTreeModel(owner).insertNodeInto(newNode,
				mutableNode, insertIndex + 1);
		    }
		}
	    }

	    // NOTE: Make all nodes visible by expanding the parent path
	    if (mutableNode != null) {
		TreeContext.getTree(owner).expandPath(new TreePath(mutableNode.getPath()));
	    }

	    // NOTE: Refresh the tree, clear all selections, and select the folder or the new node
	    owner.refreshView();
	    TreeContext.getTree(owner).clearSelection();
	    if (parentFolder != null) {
		TreeContext.getTree(owner).selectItem(parentFolder);
	    } else {
		TreeContext.getTree(owner).selectItem(newItem);
	    }
	}
    }

    static {
	String[] values = new String[7];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	int segmentLength = 18;
	int offset = -1;
	int seed = 83;
	boolean lastPart = false;
	while (packedLength > 0) {
	    offset++;
	    char[] chars = packed.substring(offset, offset + segmentLength)
		    .toCharArray();
	    int length = chars.length;
	    int index = 0;
	    // A string of at most one character is transformed once before the bounds check
	    boolean checkBounds = length > 1;
	    while (!checkBounds || index < length) {
		int key;
		switch (index % 7) {
		case 0:
		    key = 65;
		    break;
		case 1:
		    key = 99;
		    break;
		case 2:
		    key = 38;
		    break;
		case 3:
		    key = 14;
		    break;
		case 4:
		    key = 63;
		    break;
		case 5:
		    key = 121;
		    break;
		default:
		    key = 79;
		    break;
		}
		chars[index] = (char) (chars[index] ^ (seed ^ key));
		index++;
		checkBounds = true;
	    }
	    values[count++] = new String(chars).intern();
	    if ((offset += segmentLength) < packedLength) {
		segmentLength = packed.charAt(offset);
		continue;
	    }
	    if (lastPart) {
		break;
	    }
	    packed = "";
	    packedLength = packed.length();
	    segmentLength = 18;
	    offset = -1;
	    seed = 53;
	    lastPart = true;
	}
	lookupStrings = values;
    }
}
