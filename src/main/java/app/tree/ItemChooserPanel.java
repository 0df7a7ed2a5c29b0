/*
 * Offers a flat list of columns under a titled root and holds one selected column, starting from
 * the one passed in. The root title comes from Messages, using a key computed once in the static
 * initializer. setSelected is package-private, so the choice is changed from within this package,
 * such as by the selection listener that receives this panel.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ItemChooserPanel extends JPanel {
	private Column selected;
	private final JTree tree;
	public ItemChooserPanel(List<Column> choices, Column selected) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		this.selected = selected;
		tree = new JTree(buildTree(choices));
		tree.expandRow(0);
		tree.setCellRenderer(new ItemTreeRenderer(this));
		tree.addTreeSelectionListener(new ItemSelectionListener(this));
		tree.addTreeWillExpandListener(new AlwaysExpandListener());
		add(tree);
	}
	private DefaultMutableTreeNode buildTree(List<Column> choices) {	
		// titleKey is already set here, because static initialization finishes before any
		// constructor runs.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.get(titleKey, TextCase.Sentence));
		for (Column item: choices) {
			root.add(new DefaultMutableTreeNode(item));
		}
		return root;
	}
	
	void setSelected(Column selected) {
		this.selected = selected;
	}

	public Column getSelected() {
		// Can be null if the panel was built with null and nothing was selected since.
		return selected;
	}
	static {
		// Decodes the message key used for the root node title
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 13;
				break;
			case 1:
				mask = 5;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 112;
				break;
			case 4:
				mask = 69;
				break;
			case 5:
				mask = 72;
				break;
			default:
				mask = 44;
				break;
			}
			// Each char is XORed with a fixed constant combined with a value chosen by its
			// position modulo 7, so the pattern repeats every seven chars.
			chars[i] = (char) (chars[i] ^ (34 ^ mask));
			i++;
		} while (i < chars.length);
		titleKey = new String(chars).intern();
	}
	/**
	 * Final, so the static block must assign it exactly once.
	 */
	private static final String titleKey;
}
