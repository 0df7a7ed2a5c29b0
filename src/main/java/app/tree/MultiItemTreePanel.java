/*
 * Lets several columns be chosen from a flat list under a titled root. The panel can be built from
 * an ItemSelector or from an explicit list and selection. chosen starts as a copy of that
 * selection, and applyChoices writes it back by marking each of the selector's items as selected
 * or not.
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

public class MultiItemTreePanel extends JPanel {

	public MultiItemTreePanel(ItemSelector model) {
		// Delegates so both entry points share the same setup.
		this(model.getItems(), model.getSelection());
	}
	
	public MultiItemTreePanel(List<Column> items, Collection<Column> selection) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		this.items = items;
		tree = new JTree(buildTree(items));
		tree.expandRow(0);
		tree.setCellRenderer(new MultiItemTreeRenderer(this));
		tree.addTreeSelectionListener(new MultiItemSelectionListener(this));
		tree.addTreeWillExpandListener(new AlwaysExpandListener());
		add(tree);
		// current is the last column, or null for an empty list, which avoids calling get(-1).
		current = items.isEmpty() ? null : items.get(items.size() -1);
		this.chosen = new HashSet<>();
		// A null selection means nothing is chosen initially.
		if (selection != null) {
			chosen.addAll(selection);
		}
	}
	
	private DefaultMutableTreeNode buildTree(List<Column> choices) {	
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.get(titleKey, TextCase.Sentence));
		for (Column item: choices) {
			root.add(new DefaultMutableTreeNode(item));
		}
		return root;
	}
	/**
	 * Returns the live set, not a copy.
	 */
	public Set<Column> getChosen() {
		return chosen;
	}
	
	public void applyChoices(ItemSelector model) {
		for (Column column: model.getItems()) {
			// Iterates the selector's items, so anything not in chosen is deselected: items [A, B,
			// C] with chosen {B} give false, true, false.
			model.setSelected(column, chosen.contains(column));
		}
	}

	private final List<Column> items;
	private final Set<Column> chosen;
	private Column current;
	private final JTree tree;
	static {
		// Decodes the message key used for the root node title
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 22;
				break;
			case 1:
				mask = 63;
				break;
			case 2:
				mask = 102;
				break;
			case 3:
				mask = 58;
				break;
			case 4:
				mask = 10;
				break;
			case 5:
				mask = 43;
				break;
			default:
				mask = 107;
				break;
			}
			// Each char is XORed with a constant combined with a value chosen by its position
			// modulo 7, so the pattern repeats every seven chars.
			chars[i] = (char) (chars[i] ^ (15 ^ mask));
			i++;
		} while (i < chars.length);
		titleKey = new String(chars).intern();
	}
	/**
	 * Final, so the static block above must assign it exactly once.
	 */
	private static final String titleKey;
}
