/*
 * Shows the session's selected list as a flat tree under one root and keeps a set of chosen items.
 * The constructor builds the tree and attaches a renderer and listeners that receive this panel.
 * It then copies the caller's collection into the panel's own set, which getSelection hands out.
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

public class AssetTreePanel extends JPanel {

	public AssetTreePanel(Session session, Collection<NamedItem> selection) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		this.model = session;
		// model must be assigned first, because buildTree reads it.
		tree = new JTree(buildTree());
		tree.expandRow(0);
		tree.setCellRenderer(new AssetTreeRenderer(this));
		tree.addTreeWillExpandListener(new AlwaysExpandListener());
		tree.addTreeSelectionListener(new AssetSelectionListener(this));
		tree.addMouseListener(new TreeMouseListener(tree));
		tree.setLargeModel(true);
		add(tree);
		
		// The last listed item that is part of the selection becomes the current one
		for (NamedItem ni: session.getSelectedList()) {
			// Later matches overwrite earlier ones: with list [A, B, C] and selection {A, C},
			// selected ends as C. If nothing matches, selected stays null.
			if (selection.contains(ni)) {
				selected = ni;
			}
		}
		// A null selection throws here. The copy keeps later changes to the caller's collection
		// out of the panel.
		this.selection = new HashSet<>(selection);
		if (selected != null) {
			this.selection.add(selected);
		}
	}
	
	private DefaultMutableTreeNode buildTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(LookupRegistry.label);
		for (NamedItem ni: model.getSelectedList()) {
			root.add(new DefaultMutableTreeNode(ni));
		}
		return root;
	}
	
	/**
	 * Returns the panel's own set, not a copy, so a caller's changes alter the panel's state.
	 */
	public Set<NamedItem> getSelection() {
		return selection;
	}
	
	private Set<NamedItem> selection;
	private NamedItem selected = null;
	private final JTree tree;
	private final Session model;
	
}
