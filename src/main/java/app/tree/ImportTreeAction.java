/*
 * Builds folders and items in the tree from the schema returned by ConfigLoader4.getSchema, and
 * creates only what the repository does not already hold. actionPerformed passes each top-level
 * schema node to importNode, which finds or makes a folder and hands that folder's child nodes to
 * importGroup or importGroupPlaceholder. importGroup and importItem descend further through
 * importItem and importItemPlaceholder. Each new entry is inserted as the last child of its
 * parent's tree node, followed by a refresh and a selection of the new entry. Element and
 * attribute names are read from the labels table filled in the static block.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

class ImportTreeAction extends AbstractAction {
	final TreeContext owner;

	ImportTreeAction(TreeContext owner) {
		this.owner = owner;
		Messages.initActionByKey(this, labels[1]);
		// The action is enabled only while Session.isActive holds for the repository's owner, and
		// this is checked once, at construction.
		setEnabled(Session.isActive(TreeContext.getRepository(owner).owner));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The selection is cleared first, so the selections made while importing do not mix with
		// what the user had chosen before. A null schema ends the action with nothing changed.
		TreeContext.getTree(owner).clearSelection();
		Node occurs = ConfigLoader4.getSchema();
		if (occurs == null)
			return;
		Iterator grps = occurs.getChildren(labels[4]).iterator();
		while (grps.hasNext()) {
			Node group = (Node) grps.next();
			importNode(group);
		}
	}

	private void importNode(Node group) {
		// A missing id attribute yields the empty string, which is then looked up like any other
		// id.
		String folderid = group.getAttributeOrDefault("", labels[5]);
		Folder folder = TreeContext.getRepository(owner).findGroup(folderid);
		if (folder == null) {
			String folderdsc = group.getValue();
			folder = new Folder(TreeContext.getRepository(owner), folderid,
					folderdsc);
			DefaultMutableTreeNode foldernode = TreeContext.getTree(owner)
					.getNode(TreeContext.getRepository(owner));
			DefaultMutableTreeNode gnode = new DefaultMutableTreeNode(folder);
			TreeContext.getModel(owner).insertNodeInto(gnode, foldernode,
					foldernode.getChildCount());
			owner.refresh();
			TreeContext.getTree(owner).select(folder);
		}
		// Children are processed for found and new folders alike, so importing the same schema
		// twice adds only the entries that are still missing.
		Iterator occurs = group.getChildren(labels[0]).iterator();
		while (occurs.hasNext()) {
			Node occurs1 = (Node) occurs.next();
			importGroup(folder, occurs1);
		}
		occurs = group.getChildren(labels[3]).iterator();
		while (occurs.hasNext()) {
			Node occurs1 = (Node) occurs.next();
			importGroupPlaceholder(folder, occurs1);
		}
	}

	private void importGroup(Folder folder, Node group) {
		String groupid = group.getAttributeOrDefault("", labels[0]);
		// findItem searches the whole repository. An id that is already present anywhere reuses
		// that item and its tree node instead of adding a new one under this folder, and its
		// schema children are then added beneath that existing node.
		TreeNode3 item = TreeContext.getRepository(owner).findItem(
				groupid);
		if (item == null) {
			String groupdsc = group.getValue();
			// Groups and items are made with createEmpty, named from the id attribute, and given
			// the node's text as key. Placeholders use TreeNode3.create instead and bring no
			// children of their own.
			item = TreeNode3.createEmpty(TreeContext.getCatalog(owner));
			item.setNodeName(groupid);
			item.setKey(groupdsc);
			DefaultMutableTreeNode foldernode = TreeContext.getTree(owner)
					.getNode(folder);
			DefaultMutableTreeNode itemnode = new DefaultMutableTreeNode(item);
			TreeContext.getModel(owner).insertNodeInto(itemnode, foldernode,
					foldernode.getChildCount());
			owner.refresh();
			TreeContext.getTree(owner).select(item);
		}
		Iterator groups = group.getChildren(labels[0]).iterator();
		while (groups.hasNext()) {
			Node occurs = (Node) groups.next();
			importItem(item, occurs);
		}
		groups = group.getChildren(labels[3]).iterator();
		while (groups.hasNext()) {
			Node occurs = (Node) groups.next();
			importItemPlaceholder(item, occurs);
		}
	}

	private void importItem(TreeNode3 parnt, Node occurs) {
		String childid = occurs.getAttributeOrDefault("", labels[2]);
		TreeNode3 item = TreeContext.getRepository(owner).findItem(childid);
		if (item == null) {
			String childdsc = occurs.getValue();
			item = TreeNode3.createEmpty(TreeContext.getCatalog(owner));
			item.setNodeName(childid);
			item.setKey(childdsc);
			DefaultMutableTreeNode parntnode = TreeContext.getTree(owner)
					.getNode(parnt);
			DefaultMutableTreeNode itemnode = new DefaultMutableTreeNode(item);
			TreeContext.getModel(owner).insertNodeInto(itemnode, parntnode,
					parntnode.getChildCount());
			owner.refresh();
			TreeContext.getTree(owner).select(item);
		}
		Iterator occurs0 = occurs.getChildren(labels[0]).iterator();
		while (occurs0.hasNext()) {
			Node occurs1 = (Node) occurs0.next();
			// Recursion follows the schema's nesting, with one call level per level of nested
			// nodes.
			importItem(item, occurs1);
		}
		occurs0 = occurs.getChildren(labels[3]).iterator();
		while (occurs0.hasNext()) {
			Node occurs1 = (Node) occurs0.next();
			importItemPlaceholder(item, occurs1);
		}
	}

	/**
	 * Unlike importGroup, this reads nothing below the placeholder node; it only ensures that one
	 * item exists for its id.
	 */
	private void importGroupPlaceholder(Folder folder, Node group) {
		String groupid = group.getAttributeOrDefault("", labels[6]);
		TreeNode3 item = TreeContext.getRepository(owner).findItem(
				groupid);
		if (item == null) {
			String groupdsc = group.getValue();
			item = TreeNode3.create(TreeContext.getCatalog(owner));
			item.setNodeName(groupid);
			item.setKey(groupdsc);
			DefaultMutableTreeNode foldernode = TreeContext.getTree(owner)
					.getNode(folder);
			DefaultMutableTreeNode itemnode = new DefaultMutableTreeNode(item);
			TreeContext.getModel(owner).insertNodeInto(itemnode, foldernode,
					foldernode.getChildCount());
			owner.refresh();
			TreeContext.getTree(owner).select(item);
		}
	}

	private void importItemPlaceholder(TreeNode3 parnt, Node occurs) {
		String childid = occurs.getAttributeOrDefault("", labels[3]);
		TreeNode3 item = TreeContext.getRepository(owner).findItem(childid);
		if (item == null) {
			String childdsc = occurs.getValue();
			item = TreeNode3.create(TreeContext.getCatalog(owner));
			item.setNodeName(childid);
			item.setKey(childdsc);
			DefaultMutableTreeNode parntnode = TreeContext.getTree(owner)
					.getNode(parnt);
			DefaultMutableTreeNode itemnode = new DefaultMutableTreeNode(item);
			TreeContext.getModel(owner).insertNodeInto(itemnode, parntnode,
					parntnode.getChildCount());
			owner.refresh();
			TreeContext.getTree(owner).select(item);
		}
	}

	private static final String[] labels;
	static {
		// the table is stored in two parts, each xor-ed with its own key
		String key = "";
		String[] enc = new String[7];
		int btch = 0, keyend = key.length();
		char base = 5;
		int off = -1, enkey = 37;
		boolean lastPart = false;
		while (keyend > 0) {
			off++;
			char[] chunk = key.substring(off, off + base).toCharArray();
			int limit = chunk.length, i = 0;
			do {
				int nk;
				switch (i % 7) {
				case 0:
					nk = 48;
					break;
				case 1:
					nk = 101;
					break;
				case 2:
					nk = 111;
					break;
				case 3:
					nk = 17;
					break;
				case 4:
					nk = 113;
					break;
				case 5:
					nk = 26;
					break;
				default:
					nk = 52;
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
			key = "";
			keyend = key.length();
			base = 5;
			off = -1;
			enkey = 25;
			lastPart = true;
		}
		labels = enc;
	}
}
