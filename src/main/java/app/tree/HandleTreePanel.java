/*
 * Lists every tag of the session's config store under a root node and records which tags appear in
 * the caller's selection. The selection listener is attached only when the panel is not read-only.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class HandleTreePanel extends JPanel {

	public HandleTreePanel(Session model, Set<Tag> selection, boolean readOnly) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		tree = new JTree(buildTree(model.getConfigStore()));
		tree.expandRow(0);
		tree.setCellRenderer(new HandleTreeRenderer(this));
		tree.addTreeWillExpandListener(new AlwaysExpandListener());
		if (readOnly == false) {
			tree.addTreeSelectionListener(new HandleSelectionListener(this, model));
		}
		add(tree);
		items = new HashSet<>();
		chosen = new HashSet<>();
		for (Tag item: model.getConfigStore().getTags()) {
			items.add(item);
			// A null selection leaves chosen empty. Tags in the selection that the store does not
			// list are dropped.
			if (selection != null && selection.contains(item)) {
				chosen.add(item);
			}
		}
	}
	

	
	private DefaultMutableTreeNode buildTree(TagRegistry rules) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(rules);
		for (Tag rule: rules.getTags()) {
			root.add(new DefaultMutableTreeNode(rule));
		}
		return root;
	}
	
	/**
	 * Returns the live set, not a copy.
	 */
	public Set<Tag> getChosen() {
		return chosen;
	}

	private final Set<Tag> items;
	
	private final Set<Tag> chosen;
	
	private final JTree tree;
}
