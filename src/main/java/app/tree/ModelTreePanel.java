/*
 * Lists the pages of the session's cleanup task under a titled root. It tracks one selected page,
 * starting from the task's own selected page. Changes go through package-private setSelected, and
 * this class never writes the choice back to the task.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ModelTreePanel extends JPanel {
	private Page selected;
	private final JTree tree;
	public ModelTreePanel(Session model) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		// Read once: nodes are built at construction, so pages added to the task later do not
		// appear in the tree.
		final PageSet cleanupTask = model.getCleanupTask();
		selected = cleanupTask.getSelectedPage();
		tree = new JTree(buildTree(cleanupTask.getPages()));
		tree.expandRow(0);
		tree.setCellRenderer(new ModelTreeRenderer(this));
		tree.addTreeSelectionListener(new ModelSelectionListener(this));
		tree.addTreeWillExpandListener(new AlwaysExpandListener());
		add(tree);
	}
	private DefaultMutableTreeNode buildTree(List<Page> choices) {
		// The key is ready here, because the static block runs before any instance exists.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.get(titleKey, TextCase.Sentence));
		for (Page item: choices) {
			root.add(new DefaultMutableTreeNode(item));
		}
		return root;
	}
	public Page getSelected() {
		return selected;
	}
	void setSelected(Page page) {
		selected = page;
	}
	
	static {
		// Decodes the message key used for the root node title
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 45;
				break;
			case 1:
				mask = 45;
				break;
			case 2:
				mask = 28;
				break;
			case 3:
				mask = 108;
				break;
			case 4:
				mask = 96;
				break;
			case 5:
				mask = 120;
				break;
			default:
				mask = 11;
				break;
			}
			// Each char is XORed with a constant combined with a value chosen by its position
			// modulo 7, so the pattern repeats every seven chars.
			chars[i] = (char) (chars[i] ^ (9 ^ mask));
			i++;
		} while (i < chars.length);
		titleKey = new String(chars).intern();
	}
	/**
	 * Final, so the static block above must assign it exactly once.
	 */
	private static final String titleKey;
	
}
