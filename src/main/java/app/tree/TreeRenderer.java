/*
 * Renders cells of an ItemTree2 by showing a SymbolNode's full text with a selection state on one
 * reused RichLabel. When the casts fail, it falls back to a plain JLabel showing the value's
 * toString. stateOf derives the state from the owner's collapsed set and from the node's children.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeRenderer implements TreeCellRenderer {
	private final JLabel label;
	private final RichLabel richLabel;
	final ItemTree2 owner;

	TreeRenderer(ItemTree2 view) {

		this.owner = view;

		label = new JLabel();
		// Opaque, so that the palette background is painted.
		label.setOpaque(true);
		label.setBackground(Palette.background());
		int[] flags = Presenter.flags();
		label.setForeground(Palette.foreground());

		richLabel = new RichLabel();
		richLabel.setOpaque(true);
		richLabel.setBackground(Palette.background());
		richLabel.setForeground(Palette.foreground());

		if (flags == null) {
			int counter = Messages.getCounter();
			counter++;
			Messages.setCounter(counter);
		}
	}

	@Override
   public Component getTreeCellRendererComponent(JTree tree, Object value,
   		boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		try {
			DefaultMutableTreeNode nodeToRender = (DefaultMutableTreeNode) value;
			SymbolNode data = (SymbolNode) nodeToRender.getUserObject();
			richLabel.setState(stateOf(nodeToRender));
			richLabel.setText(data.getFullText());
			return richLabel;
		} catch (Exception ex) {
			// Any failure above ends here, including a user object that isn't a SymbolNode.
			label.setText(value.toString());
			return label;
		}
	}

	private NodeState stateOf(DefaultMutableTreeNode node) {
		int[] flags = Presenter.flags();
		try {
			SymbolNode data = (SymbolNode) node.getUserObject();
			// A node whose data is in the owner's collapsed set is SELECTED regardless of its
			// children.
			if (ItemTree2.collapsedOf(owner).contains(data))
				return NodeState.SELECTED;
		} catch (Exception ex) {
		}

		// A cast failure above is ignored, so such a node still takes its state from its children;
		// a node without children is NONE.
		int childCount = node.getChildCount();
		for (int index = 0; index < childCount; index++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(index);
			NodeState state = stateOf(child);
			if (flags == null)
				return state;
			if (state == NodeState.NONE)
				continue;
			return NodeState.PARTIAL;
		}
		return NodeState.NONE;
	}
}
