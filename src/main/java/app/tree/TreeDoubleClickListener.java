/*
 * Turns a left-button double-click on a childless tree item into a run of the window's action bar
 * on that item.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

class TreeDoubleClickListener extends MouseAdapter {
	final TreeWindow tree;

	@Override
	public void mousePressed(MouseEvent e) {
		if (!SwingUtilities.isLeftMouseButton(e))
			return;
		if (e.getClickCount() < 2)
			return;
		try {
			int selrow = TreeWindow.getTree(tree).getRowForLocation(e.getX(),
					e.getY());
			// A click on no row makes getPathForRow return null, so the call fails inside the try
			// and is logged. A node with no item returns without doing anything.
			DefaultMutableTreeNode tnode = (DefaultMutableTreeNode) TreeWindow
					.getTree(tree).getPathForRow(selrow).getLastPathComponent();
			AuditDetail item = TreeWindow.getItemOf(tree, tnode);
			if (item == null)
				return;
			if (item.getChildren().size() > 0)
				return;
			// The clicked row is selected before the action bar is invoked with a null event.
			TreeWindow.getTree(tree).setSelectionRow(selrow);
			TreeWindow.getActionBar(tree).actionPerformed(null);
		} catch (Exception x) {
			Logger.log((Object) x);
		}
	}

	TreeDoubleClickListener(TreeWindow tree) {
		this.tree = tree;
	}

	TreeDoubleClickListener(TreeWindow tree, Object unused) {
		this(tree);
	}
}
