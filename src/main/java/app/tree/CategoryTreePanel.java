/*
 * Shows the session's source registry as a tree pruned to a set of allowed nodes, and tracks one
 * selected node. The constructor widens the given choices with all their ancestors. buildTree then
 * walks the registry's top-level nodes, and buildNode recurses through children, keeping only
 * nodes in that set.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class CategoryTreePanel extends JPanel {
	public CategoryTreePanel(Session session, Collection<AuditDetail> choices, AuditDetail sel) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.model = session;
		setBackground(Color.WHITE);
		selected = sel;
		Set<AuditDetail> filterSet;
		// Null and empty both mean no filter: every node from getAllNodes is allowed.
		if (choices == null || choices.isEmpty()) {
			filterSet = new HashSet<>(model.getSourceRegistry().getAllNodes());
		} else {
			filterSet = new HashSet<>(choices);
			// Include every ancestor so the chosen nodes stay reachable from the root
			for (AuditDetail node: choices) {
				AuditDetail parent = node.getParent();
				// Climbs until a node has no parent; choosing C, whose parent is B under A, adds B
				// and A.
				while (parent != null) {
					filterSet.add(parent);
					parent = parent.getParent();
				}
			}
		}
		tree = new JTree(buildTree(filterSet));
		TreeUtil.configure(tree, 3);
		tree.setCellRenderer(new CategoryTreeRenderer(this));
		tree.addTreeSelectionListener(new CategorySelectionListener(this));
		tree.addTreeWillExpandListener(new AlwaysExpandListener());
		add(tree);
	}
	private DefaultMutableTreeNode buildTree(Set<AuditDetail> choices) {
		Model logs = model.getSourceRegistry();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(logs);
		for (AuditDetail item: logs.getNodes()) {
			DefaultMutableTreeNode node = buildNode(choices, item);
			if (node != null) {
				root.add(node);
			}
		}
		return root;
	}
	private DefaultMutableTreeNode buildNode(Set<AuditDetail> choices, AuditDetail dir) {
		// An excluded node drops its whole subtree, even a descendant that was chosen, which is
		// why the constructor adds ancestors.
		if (choices.contains(dir) == false) {
			return null;
		}
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(dir);
		for (AuditDetail item: dir.getChildren()) {
			DefaultMutableTreeNode node = buildNode(choices, item);
			if (node != null) {
				root.add(node);
			}
		}
		return root;
	}
	
	void setSelected(AuditDetail selected) {
		this.selected = selected;
	}

	/**
	 * Falls back to the registry root while no node has been selected.
	 */
	public AuditDetail getSelected() {
		if (selected == null) {
			return model.getSourceRegistry().getRoot();
		}
		return selected;
	}
	
	private AuditDetail selected;
	private JTree tree;
	private final Session model;
}
