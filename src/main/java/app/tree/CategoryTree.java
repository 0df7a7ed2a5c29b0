package app.tree;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class CategoryTree extends JTree {
	private static final String[] strings;
	private static final Category primaryGroup;
	private static final Category secondaryGroup;
	private static final Category tertiaryGroup;
	private static final Map<Category, List<Attribute>> groupMap;
	private final Set<Attribute> selection;

	@SuppressWarnings("unchecked")
	public CategoryTree(Set<Attribute> attributes) {
		super(buildRoot());

		expandRow(0);
		setCellRenderer(new NodeRenderer(this));
		addTreeSelectionListener(new SelectionHandler(this, null));
		addTreeWillExpandListener(new AlwaysExpandListener());
		setBackground(Color.WHITE);
		selection = new HashSet<Attribute>(attributes);

		if (selection.isEmpty()) {
			Collections.addAll(selection, Attribute.values());
		}
	}

	private static DefaultMutableTreeNode buildRoot() {
		DefaultMutableTreeNode tempRoot = new DefaultMutableTreeNode(Messages.localize(strings[2],
		                                                                                TextStyle.Sentence));

		tempRoot.add(buildGroupNode(primaryGroup));
		tempRoot.add(buildGroupNode(secondaryGroup));
		tempRoot.add(buildGroupNode(tertiaryGroup));

		return tempRoot;
	}

	private static MutableTreeNode buildGroupNode(Category category) {
		DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(category);

		for (Attribute attribute : groupMap.get(category)) {
			categoryNode.add(new DefaultMutableTreeNode(attribute));
		}

		return categoryNode;
	}

	/**
	 * @return the selection
	 */
	public Set<Attribute> getSelection() {
		return selection;
	}

	static {
		String[] decoded = new String[4];
		int count = 0;
		String input = "";
		int inputLength = input.length();
		char partLength = '\u0006';
		int position = -1;
		int key = 110;
		boolean secondInput = false;

		while (inputLength > 0) {
			char[] chars = input.substring(++position, position + partLength).toCharArray();
			int charIndex = 0;

			do {
				int mask;

				switch (charIndex % 7) {
					case 0:
						mask = 100;
						break;
					case 1:
						mask = 55;
						break;
					case 2:
						mask = 9;
						break;
					case 3:
						mask = 26;
						break;
					case 4:
						mask = 19;
						break;
					case 5:
						mask = 16;
						break;
					default:
						mask = 78;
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
			partLength = '\u0006';
			position = -1;
			key = 99;
			secondInput = true;
		}

		strings = decoded;

		primaryGroup = new Category(strings[1]);
		secondaryGroup = new Category(strings[0]);
		tertiaryGroup = new Category(strings[3]);

		groupMap = new HashMap<Category, List<Attribute>>();
		groupMap.put(primaryGroup, Attribute.primaryAttributes());
		groupMap.put(secondaryGroup, Attribute.secondaryAttributes());
		groupMap.put(tertiaryGroup, Attribute.tertiaryAttributes());
	}

	static Map getGroupMap() {
		return groupMap;
	}

	static Set selectionOf(CategoryTree tree) {
		return tree.selection;
	}
}
