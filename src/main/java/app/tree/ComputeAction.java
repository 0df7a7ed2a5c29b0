/*
 * Lets the user edit the element set of the items behind the selected tree nodes in one dialog,
 * then writes the confirmed set back. actionPerformed gathers the items through TreeContext and
 * seeds an EditDialog from them. After confirmation it hands the chosen set to each modifiable
 * item and reports that item to the item listener. The action text and the default dialog title
 * come from the labels table built in the static block.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

class ComputeAction extends AbstractAction {
	final TreeContext owner;

	ComputeAction(TreeContext owner) {
		this.owner = owner;
		Messages.initAction(this, null, Messages.format(labels[1], TextStyle.Lower), null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A HashSet, so an item reached from several selected nodes is counted and updated only
		// once.
		HashSet<TreeNode3> items = new HashSet<TreeNode3>();
		Iterator tnode = TreeContext.getSelectedNodes(owner).iterator();
		while (tnode.hasNext()) {
			DefaultMutableTreeNode selnode = (DefaultMutableTreeNode) tnode
					.next();
			items.addAll(TreeContext.getItemsOf(owner, selnode.getUserObject()));
		}
		Set<Element> agrp = new HashSet<Element>();
		String nodename = Messages.get(labels[0]);
		// Zero items ends the action. One item seeds the dialog with that item's name and current
		// elements. Two or more items open the dialog under the labels[0] title with an empty
		// selection. Case 1 falls through into the empty default, which changes nothing.
		switch (items.size()) {
		case 0:
			return;
		case 1:
			TreeNode3[] iarray = new TreeNode3[items.size()];
			iarray = (TreeNode3[]) items.toArray(iarray);
			nodename = iarray[0].toString();
			Iterator iiter = iarray[0].getElements().iterator();
			while (iiter.hasNext()) {
				Element el = (Element) iiter.next();
				agrp.add(el);
			}
		default:
		}
		EditDialog editcmp = new EditDialog(nodename,
				TreeContext.getCatalog(owner), agrp, false, TreeContext.getParentComponent(
						owner).getGraphicsConfiguration());
		// The selection is read before the confirmation check. A cancelled dialog or an empty
		// selection leaves every item untouched.
		agrp = editcmp.getSelection();
		if (!editcmp.isConfirmed())
			return;
		if (agrp.isEmpty())
			return;
		Iterator iiter = items.iterator();
		while (iiter.hasNext()) {
			TreeNode3 item = (TreeNode3) iiter.next();
			// Items whose canModify is false are skipped without notice and are not reported to
			// the listener.
			if (item.canModify()) {
				item.setElements(agrp);
				TreeContext.getItemListener(owner).itemChanged(item);
			}
		}
	}

	private static final String[] labels;
	static {
		// each entry is prefixed by its length and xor-ed with a fixed key
		String key = "";
		String[] enc = new String[2];
		int btch = 0, keyend = key.length();
		char base = 6;
		int off = -1, enkey = 33;
		while (keyend > 0) {
			off++;
			char[] chunk = key.substring(off, off + base).toCharArray();
			int limit = chunk.length, i = 0;
			do {
				int nk;
				switch (i % 7) {
				case 0:
					nk = 98;
					break;
				case 1:
					nk = 77;
					break;
				case 2:
					nk = 72;
					break;
				case 3:
					nk = 109;
					break;
				case 4:
					nk = 119;
					break;
				case 5:
					nk = 21;
					break;
				default:
					nk = 45;
					break;
				}
				chunk[i] = (char) (chunk[i] ^ (enkey ^ nk));
				i++;
			} while (i < limit);
			enc[btch++] = new String(chunk).intern();
			if ((off += base) >= keyend)
				break;
			base = key.charAt(off);
		}
		labels = enc;
	}
}
