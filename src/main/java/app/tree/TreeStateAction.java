/*
 * Applies one named reordering or state change to every selected folder or item and rebuilds the
 * matching tree nodes. The name given to the constructor is compared case-insensitively with
 * entries of the labels table. It picks both the action's text and what actionPerformed does:
 * folders respond to labels[0], [1] and [5], and items respond to labels[6], [3] and [2]. After
 * all selected nodes are handled, the tree is refreshed once.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

class TreeStateAction extends AbstractAction {
	final TreeContext owner;
	private final String actionName;

	TreeStateAction(TreeContext owner, String actionName) {
		this.owner = owner;
		this.actionName = actionName;
		// Only the three item names get action text here. Any other name, including the three
		// folder names, leaves the text unset. Every variant is disabled when the context is
		// read-only.
		if (actionName.equalsIgnoreCase(labels[6])) {
			Messages.initAction(this, null, labels[7], null);
			setEnabled(!TreeContext.isReadOnly(owner));
		} else if (actionName.equalsIgnoreCase(labels[3])) {
			Messages.initAction(this, null, labels[4], null);
			setEnabled(!TreeContext.isReadOnly(owner));
		} else if (actionName.equalsIgnoreCase(labels[2])) {
			Messages.initActionByKey(this, labels[2]);
			setEnabled(!TreeContext.isReadOnly(owner));
		} else {
			setEnabled(!TreeContext.isReadOnly(owner));
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Iterator tnode = TreeContext.getSelectedNodes(owner).iterator();
		while (tnode.hasNext()) {
			Object selobject = ((DefaultMutableTreeNode) tnode.next())
					.getUserObject();
			// User objects that are neither Folder nor TreeNode3 are skipped.
			if (selobject instanceof Folder)
				applyToGroup((Folder) selobject);
			else if (selobject instanceof TreeNode3)
				applyToItem((TreeNode3) selobject);
		}
		owner.refresh();
	}

	private void applyToGroup(Folder group) {
		if (actionName.equalsIgnoreCase(labels[0]))
			group.expand();
		else if (actionName.equalsIgnoreCase(labels[1]))
			group.collapse();
		else if (actionName.equalsIgnoreCase(labels[5]))
			group.reset();
		// The folder's tree node is rebuilt even when the name matched none of the three folder
		// operations, so afterwards it mirrors the order of getNodes.
		DefaultMutableTreeNode groupnode = TreeContext.getTree(owner)
				.getNode(group);
		groupnode.removeAllChildren();
		Iterator citer = group.getNodes().iterator();
		while (citer.hasNext()) {
			TreeNode3 item = (TreeNode3) citer.next();
			DefaultMutableTreeNode childnode = TreeContext.getTree(owner).getNode(
					item);
			groupnode.add(childnode);
		}
		// nodeStructureChanged tells the model's listeners that this subtree was replaced. The
		// removeAllChildren and add calls on the node itself do not do that.
		TreeContext.getModel(owner).nodeStructureChanged(groupnode);
	}

	private void applyToItem(TreeNode3 item) {
		// Items without children are left alone, since there is nothing to reorder.
		if (!item.hasChildren())
			return;
		if (actionName.equalsIgnoreCase(labels[6]))
			item.sortByName();
		else if (actionName.equalsIgnoreCase(labels[3]))
			item.sortByKey();
		else if (actionName.equalsIgnoreCase(labels[2]))
			item.restoreOrder();
		DefaultMutableTreeNode itemnode = TreeContext.getTree(owner).getNode(
				item);
		itemnode.removeAllChildren();
		Iterator nextnodes = item.getChildren().iterator();
		while (nextnodes.hasNext()) {
			// The item parameter is reused as the loop variable, while itemnode keeps the parent's
			// tree node.
			item = (TreeNode3) nextnodes.next();
			DefaultMutableTreeNode childnode = TreeContext.getTree(owner).getNode(
					item);
			itemnode.add(childnode);
		}
		TreeContext.getModel(owner).nodeStructureChanged(itemnode);
	}

	private static final String[] labels;
	static {
		// the table is stored in two parts, each xor-ed with its own key
		String key = "";
		String[] enc = new String[8];
		int btch = 0, keyend = key.length();
		char base = 4;
		int off = -1, enkey = 116;
		boolean lastPart = false;
		while (keyend > 0) {
			off++;
			char[] chunk = key.substring(off, off + base).toCharArray();
			int limit = chunk.length, i = 0;
			do {
				int nk;
				switch (i % 7) {
				case 0:
					nk = 100;
					break;
				case 1:
					nk = 39;
					break;
				case 2:
					nk = 44;
					break;
				case 3:
					nk = 34;
					break;
				case 4:
					nk = 87;
					break;
				case 5:
					nk = 39;
					break;
				default:
					nk = 55;
					break;
				}
				chunk[i] = (char) (chunk[i] ^ (enkey ^ nk));
				i++;
			} while (i < limit);
			enc[btch++] = new String(chunk).intern();
			if ((off += base) < keyend) {
				base = key.charAt(off);
				continue;
			}
			if (lastPart)
				break;
			// btch is not reset between parts, so the second part's entries follow the first
			// part's entries in enc.
			key = "";
			keyend = key.length();
			base = 4;
			off = -1;
			enkey = 87;
			lastPart = true;
		}
		labels = enc;
	}
}
