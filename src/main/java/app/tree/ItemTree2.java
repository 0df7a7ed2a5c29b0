package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ItemTree2 extends JTree {
	private static final String[] strings;
	private final Collection<SymbolNode> items;
	private final Session source;
	private Set<SymbolNode> collapsed;
	private Set<SymbolNode> candidates;
	private NamedItem filter;
	private boolean allowHidden;
	private boolean readOnly;

	public ItemTree2(TreeNode3 node, NamedItem filter, Collection<SymbolNode> collapsed) {
		readOnly = !node.canModify();
		source = node.project;
		this.filter = filter;
		this.items = collapsed;
		init();
	}

	public ItemTree2(Session session, Collection<SymbolNode> collapsed) {
		readOnly = !Session.isEnabledFor(session);
		source = session;
		this.filter = null;
		this.items = collapsed;
		init();
	}

	private void init() {
		collapsed = new HashSet<SymbolNode>();

		if (items != null) {
			collapsed.addAll(items);
		}

		addTreeWillExpandListener(new AlwaysExpandListener());
		allowHidden = RegionGate.isAllowed(strings[1]);
		setCellRenderer(new TreeRenderer(this));

		if (!readOnly) {
			addMouseListener(new MouseHandler(this, null));
		}

		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		candidates = new HashSet<SymbolNode>();

		for (TreeNode3 taskMark : source.getTaskQueue().getAllItems()) {
			taskMark.collectMembers(candidates);
		}

		buildGroupTree();
		collapseFiltered();
	}

	private void buildGroupTree() {
		DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.localize(strings[3]));

		treeModel.setRoot(root);
		addItems(root, -1);
		addIndexedItems(root, -1);
		expandRow(0);
	}

	private void buildIndexTree() {
		DefaultTreeModel treeModel = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.localize(strings[2]));
		boolean run = true;

		treeModel.setRoot(root);

		for (int index = HelperLoader.count() - 1; index >= 0; index--) {
			SymbolNode item = ItemRegistry.getByIndex(index);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);

			root.add(node);
			addItems(node, index);
			addIndexedItems(node, index);

			if (!run) {
				break;
			}
		}

		expandRow(0);
	}

	private void collapseFiltered() {
		boolean run = true;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		Enumeration loop = root.preorderEnumeration();

		while (loop.hasMoreElements()) {
			try {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) loop.nextElement();
				SymbolNode item = (SymbolNode) node.getUserObject();

				try {
					if (collapsed.contains(item)) {
						collapsePath(new TreePath(node.getPath()));
					}
				}
				catch (Exception e) {
					throw wrap(e);
				}
			}
			catch (Exception e) {
				// Nodes that do not hold an item are skipped.
				if (!run) {
					break;
				}
			}
		}
	}

	private void addItems(DefaultMutableTreeNode parent, int index) {
		boolean run = true;
		List<SymbolNode> items = ItemRegistry.getItems();

		if (items == null || items.size() == 0) { /* skip */
		}
		else {
			List<SymbolNode> markedItems = new ArrayList<SymbolNode>();
			List<SymbolNode> allowedItems = new ArrayList<SymbolNode>();
			List<SymbolNode> otherItems = new ArrayList<SymbolNode>();

			for (SymbolNode item : items) {
				if (!source.isMarked(item)) {
					if (run) {
						continue;
					}
				}

				if (index >= 0 && item.getDepth() >= 0) {
					if (item.getDepth() != index) {
						if (run) {
							continue;
						}
					}
				}

				if (item.isExported()) {
					if (run) {
						continue;
					}
				}

				if (item.isDeprecated() && !allowHidden) {
					if (run) {
						continue;
					}
				}

				if (item.hasFlag(filter)) {
					markedItems.add(item);

					if (run) {
						continue;
					}
				}

				if (item.isAllowed(filter)) {
					allowedItems.add(item);

					if (run) {
						continue;
					}
				}

				otherItems.add(item);
			}

			List<SymbolNode> allItems = new ArrayList<SymbolNode>();

			allItems.addAll(markedItems);
			allItems.addAll(allowedItems);
			allItems.addAll(otherItems);

			for (SymbolNode item : allItems) {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);

				if (item.hasChildren()) {
					List<SymbolNode> children = item.getChildren();

					addChildren(node, children, index, new ArrayList<SymbolNode>());
				}

				if (index < 0 || node.getChildCount() > 0) {
					parent.add(node);
				}

				if (!run) {
					break;
				}
			}
		}
	}

	private void addIndexedItems(DefaultMutableTreeNode indexNode, int index) {
		boolean run = true;
		List<SymbolNode> profiledItems = new ArrayList<SymbolNode>();

		for (SymbolNode item : candidates) {
			// Only formatted nodes are kept; on a given index only those of that depth.
			if (item.getClass() != FormattedNode.class) {
				if (run) {
					continue;
				}
			}

			if (index >= 0 && item.getDepth() >= 0) {
				if (item.getDepth() != index) {
					if (run) {
						continue;
					}
				}
			}

			insertSorted(profiledItems, item);

			if (run) {
				continue;
			}
		}

		if (profiledItems.size() == 0) {
			return;
		}

		if (index < 0) {
			indexNode.add(new DefaultMutableTreeNode(strings[0]));
		}

		for (int otherIndex = HelperLoader.count() - 1; otherIndex >= 0; otherIndex--) {
			List<SymbolNode> nodes = new ArrayList<SymbolNode>();

			for (SymbolNode item : profiledItems) {
				if (item.getDepth() == otherIndex) {
					nodes.add(item);
				}

				if (run) {
					continue;
				}
			}

			// Check if we have children that we can add.
			if (nodes.size() > 0 || !run) {
				DefaultMutableTreeNode parent = indexNode;

				if (index < 0) {
					SymbolNode indexItem = ItemRegistry.getByIndex(otherIndex);

					parent = new DefaultMutableTreeNode(indexItem.toString());
					indexNode.add(parent);
				}

				addChildren(parent, nodes, otherIndex, new ArrayList());
			}

			if (!run) {
				break;
			}
		}
	}

	private void insertSorted(List<SymbolNode> list, SymbolNode item) {
		boolean run = true;

		for (int index = 0; index < list.size(); index++) {
			SymbolNode other = list.get(index);

			if (other.getDepth() < item.getDepth()) {
				list.add(index, item);

				return;
			}

			if (!run) {
				break;
			}
		}

		list.add(item);
	}

	private void addChildren(DefaultMutableTreeNode parent, List<SymbolNode> children, int index,
	                         Collection<SymbolNode> parents) {
		boolean run = true;

		for (SymbolNode child : children) {
			if (parents.contains(child)) {
				if (run) {
					continue;
				}
			}

			if (!source.isMarked(child)) {
				if (!candidates.contains(child)) {
					if (run) {
						continue;
					}
				}
			}

			if (index >= 0 && child.getDepth() >= 0) {
				if (child.getDepth() != index) {
					if (run) {
						continue;
					}
				}
			}

			if (child.isExported()) {
				if (run) {
					continue;
				}
			}

			if (child.isDeprecated() && !allowHidden) {
				if (run) {
					continue;
				}
			}

			parents.add(child);

			DefaultMutableTreeNode returnNode = new DefaultMutableTreeNode(child);

			parent.add(returnNode);

			if (child.hasChildren()) {
				List<SymbolNode> childList = child.getChildren();

				addChildren(returnNode, childList, index, parents);
			}

			parents.remove(child);

			if (!run) {
				break;
			}
		}
	}

	public void collectCollapsed(Collection<SymbolNode> target) {
		target.addAll(collapsed);
	}

	@SuppressWarnings("unchecked")
	static Set collapsedOf(ItemTree2 tree) {
		return tree.collapsed;
	}

	static void refreshGroups(ItemTree2 tree) {
		tree.buildGroupTree();
	}

	static void collapseAll(ItemTree2 tree) {
		tree.collapseFiltered();
	}

	static void refreshIndexes(ItemTree2 tree) {
		tree.buildIndexTree();
	}

	private static Exception wrap(Exception e) {
		return e;
	}

	static {
		String[] decoded = new String[4];
		int count = 0;
		String input = "";
		int inputLength = input.length();
		char partLength = '\u0003';
		int position = -1;
		int key = 1;
		boolean secondInput = false;

		while (inputLength > 0) {
			char[] chars = input.substring(++position, position + partLength).toCharArray();
			int charIndex = 0;

			do {
				int mask;

				switch (charIndex % 7) {
					case 0:
						mask = 67;
						break;
					case 1:
						mask = 65;
						break;
					case 2:
						mask = 37;
						break;
					case 3:
						mask = 83;
						break;
					case 4:
						mask = 93;
						break;
					case 5:
						mask = 41;
						break;
					default:
						mask = 98;
						break;
				}

				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			}
			while (charIndex < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((position += partLength) < inputLength) {
				partLength = input.charAt(position);
				continue;
			}

			if (secondInput) {
				break;
			}

			// Continue with the second encoded input, using another key.
			input = "";
			inputLength = input.length();
			partLength = '\r';
			position = -1;
			key = 76;
			secondInput = true;
		}

		strings = decoded;
	}
}
