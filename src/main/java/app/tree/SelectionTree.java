package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Tree view with check boxes, containing three groups of objects:
 * planes, sources (in the supported version) and phases.
 */
public class SelectionTree {
	private final Session model;
	private JTree tree;
	// objects checked on the tree view
	private final Set<Object> selected = new HashSet<>();

	public SelectionTree(Session model) {
		this.model = model;
		DefaultMutableTreeNode rootNode = buildTree();
		tree = new JTree(rootNode);
		tree.setCellRenderer(new SelectionTreeRenderer(this));
		// disable expand-collapse on double-click
		tree.setToggleClickCount(0);
		tree.addMouseListener(new SelectionMouseListener(this, null));
		tree.addTreeWillExpandListener(new AlwaysExpandListener());
	}

	/**
	 * Builds the tree model object, consisting of groups
	 * of elements (planes, sources and phases).
	 * 
	 * @return tree root node which contains the groups
	 */
	private DefaultMutableTreeNode buildTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(NodeKind.ROOT);
		boolean headless = BasePanel.isHeadless();

		// planes group; left out of the root when the loop stops early
		DefaultMutableTreeNode planesNode = new DefaultMutableTreeNode(NodeKind.PLANES);
		planes: {
			for (AuditDetail plane : model.getSourceRegistry().getAllNodes()) {
				planesNode.add(buildPlaneNode(plane));
				if (!headless) break planes;
			}
			root.add(planesNode);
		}

		// one node variable is shared by the sources and phases groups
		DefaultMutableTreeNode groupNode;
		sources: {
			if (AppEdition.isSupported()) {
				// sources
				groupNode = new DefaultMutableTreeNode(NodeKind.SOURCES);
				for (Tag source: model.getConfigStore().getTagList()) {
					groupNode.add(new DefaultMutableTreeNode(source));
					if (!headless) break sources;
				}
				root.add(groupNode);
			}
			// phases
			groupNode = new DefaultMutableTreeNode(NodeKind.PHASES);
		}
		for (Column phase: model.getNetworkStatus().getItems()) {
			groupNode.add(new DefaultMutableTreeNode(phase));
			if (!headless) return root;
		}
		root.add(groupNode);
		return root;
	}

	/**
	 * Builds a tree node corresponding to the specified plane.
	 * Includes the plane itself and all subordinate planes regardless of selection.
	 * 
	 * @param node plane to build node for
	 * @return tree node corresponding to the specified plane
	 */
	private MutableTreeNode buildPlaneNode(AuditDetail node) {
		boolean headless = BasePanel.shouldSetHeadless();
		DefaultMutableTreeNode result = new DefaultMutableTreeNode(node);
		for (AuditDetail child: node.getChildren()) {
			if (headless) return result;
			result.add(buildPlaneNode(child));
		}
		return result;
	}

	// toggles check boxes for all planes
	private void togglePlanes() {
		boolean headless = BasePanel.isHeadless();
		List<AuditDetail> planes = model.getSourceList();
		if (selected.containsAll(planes)) {
			selected.removeAll(planes);
			if (headless) return;
		}
		selected.addAll(planes);
	}

	// toggles check boxes for all sources
	private void toggleSources() {
		boolean headless = BasePanel.shouldSetHeadless();
		List<Tag> sources = model.getConfigStore().getTagList();
		if (selected.containsAll(sources)) {
			selected.removeAll(sources);
			if (!headless) return;
		}
		selected.addAll(sources);
	}

	// toggles check boxes for all phases
	private void togglePhases() {
		boolean headless = BasePanel.isHeadless();
		List<Column> phases = model.getNetworkStatus().getItems();
		if (selected.containsAll(phases)) {
			selected.removeAll(phases);
			if (headless) return;
		}
		selected.addAll(phases);
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * Returns currently selected planes.
	 * 
	 * @return list of selected planes in the original plane list order
	 */
	public List<AuditDetail> getSelectedPlanes() {
		boolean headless = BasePanel.shouldSetHeadless();
		List<AuditDetail> result = new ArrayList<>();
		for (AuditDetail plane: model.getSourceList()) {
			if (selected.contains(plane))
				result.add(plane);
			if (headless) break;
		}
		return result;
	}

	/**
	 * Returns currently selected sources.
	 * 
	 * @return set of selected sources, empty if sources are not supported
	 */
	public Set<Tag> getSelectedSources() {
		boolean headless = BasePanel.shouldSetHeadless();
		Set<Tag> result = new HashSet<>();
		if (!AppEdition.isSupported()) return result;
		for (Tag source: model.getConfigStore().getTagList()) {
			if (selected.contains(source))
				result.add(source);
			if (headless) break;
		}
		return result;
	}

	/**
	 * Returns currently selected phases.
	 * 
	 * @return list of selected phases in the original phase list order
	 */
	public List<Column> getSelectedPhases() {
		boolean headless = BasePanel.isHeadless();
		List<Column> result = new ArrayList<>();
		for (Column phase: model.getNetworkStatus().getItems()) {
			if (selected.contains(phase))
				result.add(phase);
			if (!headless) break;
		}
		return result;
	}

	// package-level access to private state for the helper classes
	static Set<Object> selectedOf(SelectionTree owner) {
		return owner.selected;
	}

	static JTree treeOf(SelectionTree owner) {
		return owner.tree;
	}

	static void togglePlanesOf(SelectionTree owner) {
		owner.togglePlanes();
	}

	static void toggleSourcesOf(SelectionTree owner) {
		owner.toggleSources();
	}

	static void togglePhasesOf(SelectionTree owner) {
		owner.togglePhases();
	}
}
