/*
 * Lets several pages be chosen from a flat list under a titled root. The constructor builds the
 * tree, then sets current to the last page and copies the given selection into chosen, which
 * getChosen exposes directly.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class MultiModelTreePanel extends JPanel {
	public MultiModelTreePanel(List<Page> items, Collection<Page> selection) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		this.items = items;
		tree = new JTree(buildTree(items));
		tree.expandRow(0);
		tree.setCellRenderer(new MultiModelTreeRenderer(this));
		tree.addTreeSelectionListener(new MultiModelSelectionListener(this));
		tree.addTreeWillExpandListener(new AlwaysExpandListener());
		add(tree);
		// Requires a non-empty list: for an empty one, get(-1) throws IndexOutOfBoundsException
		// after the tree is already built.
		current = items.get(items.size() -1);
		this.chosen = new HashSet<>();
		// A null selection leaves chosen empty.
		if (selection != null) {
			chosen.addAll(selection);
		}
	}
	static {
		// Decodes the message key used for the root node title
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 80;
				break;
			case 1:
				mask = 74;
				break;
			case 2:
				mask = 17;
				break;
			case 3:
				mask = 105;
				break;
			case 4:
				mask = 17;
				break;
			case 5:
				mask = 65;
				break;
			default:
				mask = 21;
				break;
			}
			// Each char is XORed with a constant combined with a value chosen by its position
			// modulo 7, so the pattern repeats every seven chars.
			chars[i] = (char) (chars[i] ^ (24 ^ mask));
			i++;
		} while (i < chars.length);
		titleKey = new String(chars).intern();
	}
	/**
	 * Assigned once by the static block above, before any constructor calls buildTree.
	 */
	private static final String titleKey;
	
	private DefaultMutableTreeNode buildTree(List<Page> choices) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.get(titleKey, TextCase.Sentence));
		for (Page item: choices) {
			root.add(new DefaultMutableTreeNode(item));
		}
		return root;
	}
	
	/**
	 * Returns the live set, so callers' changes alter the panel's state.
	 */
	public Set<Page> getChosen() {
		return chosen;
	}

	private final List<Page> items;
	private Page current;
	private final Set<Page> chosen;
	private final JTree tree;
}
