package app.tree;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

class MergeNodesAction extends AbstractAction implements DialogCallback {
    final TreeContext owner;
    private static final String[] lookupStrings;

    private Set<TreeNode3> selectedItems;
    private TreeNode3 primaryItem;
    private TreeNode3 mergedItem;

    MergeNodesAction(TreeContext owner) {
	this.owner = owner;
	Messages.localizeAction(this, lookupStrings[1]);
	setEnabled(!TreeContext.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
	// NOTE: Abort if the node limit has been reached
	int nodeLimit = Messages
		.parseIntSetting(lookupStrings[0]);
	if (nodeLimit >= 0) {
	    if (TreeContext.getModel(owner).getLimit() >= nodeLimit) {
		return;
	    }
	}

	selectedItems = new HashSet<TreeNode3>();
	for (Iterator<DefaultMutableTreeNode> iter = TreeContext
		.getSelectedNodes(owner).iterator(); iter.hasNext();) {
	    DefaultMutableTreeNode node = iter.next();
	    selectedItems.addAll(TreeContext.collectItems(owner,
		    node.getUserObject()));
	}

	if (selectedItems.size() < 2) {
	    return;
	} else {
	    primaryItem = findPrimary(selectedItems);
	    if (primaryItem == null) {
		return;
	    }
	}

	mergedItem = new TreeNode3(primaryItem);

	for (Iterator<TreeNode3> iter = selectedItems.iterator(); iter
		.hasNext();) {
	    TreeNode3 item = iter.next();
	    if (item == primaryItem) {
		continue;
	    }

	    // NOTE:Property Table
	    Iterator<ItemChild> childIter = item.getProperties().getItems()
		    .iterator();
	    while (childIter.hasNext()) {
		ItemChild property = childIter.next();
		mergedItem.getProperties().addItem(property);
	    }

	    // NOTE: Links
	    mergedItem.addTags(item.getLinkSet().getInheritedSet().getTags());

	    // NOTE: Flags
	    mergedItem.getFlags().addFlags(item.getFlags());

	    // NOTE: Attributes
	    mergeProperties(mergedItem, lookupStrings[2], item);
	    mergeProperties(mergedItem, lookupStrings[4], item);
	    mergeProperties(mergedItem, lookupStrings[3], item);

	    // NOTE: Text Fields
	    String mergeResult = TextMerger.merge(mergedItem.getKey(),
		    item.getKey());
	    if (mergeResult != null) {
		mergedItem.setKey(mergeResult);
	    }

	    // NOTE: Links In
	    Iterator<Map.Entry<TreeNode3, Edge>> fromIter = item.getOutgoingLinks()
		    .entrySet().iterator();
	    while (fromIter.hasNext()) {
		Map.Entry<TreeNode3, Edge> fromLink = fromIter.next();
		TreeNode3 target = fromLink.getKey();
		Edge link = fromLink.getValue();
		Edge newLink = new Edge(target,
			mergedItem, link);
		target.setLink(mergedItem, newLink);
	    }

	    // NOTE: Links Out
	    Iterator<Map.Entry<TreeNode3, Edge>> toIter = item
		    .getIncomingLinks().entrySet().iterator();
	    while (toIter.hasNext()) {
		Map.Entry<TreeNode3, Edge> toLink = toIter.next();
		Edge link = toLink.getValue();
		Edge newLink = new Edge(mergedItem,
			link.getTo(), link);
		mergedItem.setLink(link.getTo(), newLink);
	    }
	}

	// NOTE: Effects per lookup entry
	for (Iterator<NamedItem> iter = LookupRegistry.getEntries()
		.iterator(); iter.hasNext();) {
	    NamedItem lookup = iter.next();
	    mergeLookupEffect(lookup);
	}

	// NOTE: For each group, merge all related records
	Iterator<Alias> groupIter = TreeContext.getSession(owner).getJournal()
		.getAliases().iterator();
	while (groupIter.hasNext()) {
	    Alias group = groupIter.next();
	    mergeGroupEffect(group);
	}

	// NOTE: Column bindings
	Iterator<Column> columnIter = TreeContext.getSession(owner)
		.getColumnSet().getColumns().iterator();
	while (columnIter.hasNext()) {
	    Column cat = columnIter.next();
	    mergeColumnBinding(cat);
	}

	// NOTE: Open a dialog for the merged node
	ItemDialog dialog = new ItemDialog(mergedItem, this, TreeContext
		.getHelper(owner), TreeContext.getFrame(owner)
		.getGraphicsConfiguration());

	owner.refreshView();
    }

    /*
     * NOTE: mergeProperties
     * REVIEW: Apply string-merge to values shared by two property maps
     */
    private void mergeProperties(TreeNode3 mergeTarget, String mapLabel,
	    TreeNode3 item) {

	Map<String, String> mergeInto = mergeTarget.getAttributes().getMap(
		mapLabel);
	Map<String, String> mergeFrom = item.getAttributes().getMap(mapLabel);

	// NOTE: Create a union of the property names from both maps
	Set<String> attrTitles = new HashSet<String>();
	attrTitles.addAll(mergeInto.keySet());
	attrTitles.addAll(mergeFrom.keySet());

	for (String key : attrTitles) {
	    String oldValue = mergeInto.get(key);
	    String newValue = mergeFrom.get(key);

	    String mergeResult = TextMerger.merge(oldValue, newValue);
	    if (mergeResult != null) {
		// NOTE: Override the old value of the entry with the merged string
		mergeInto.put(key, mergeResult);
	    }
	}
    }

    /*
	 * NOTE: findPrimary
	 * REVIEW: Return the first model entry that is also selected
	 */
    private TreeNode3 findPrimary(Set<TreeNode3> selectedItems) {

	Object[] roots = TreeContext.getModel(owner).getRoots()
		.toArray();
	for (Object root : roots) {
	    TreeNode3 rootNode3 = (TreeNode3) root;
	    if (selectedItems.contains(rootNode3)) {
		return rootNode3;
	    }
	}
	return null;
    }

    /*
     * NOTE: mergeLookupEffect
     * REVIEW: Combine the effects of all selected nodes for the entry, with
     *    the union of their members and the label as a combination
     *    of related text fields.
     */
    private void mergeLookupEffect(NamedItem attrKey) {
	Amount projection = null;
	Set<SymbolNode> entityList = new HashSet<SymbolNode>();
	StringBuilder combinedText = new StringBuilder();

	for (Iterator<TreeNode3> iter = selectedItems.iterator(); iter.hasNext();) {
	    TreeNode3 item = iter.next();
	    Effect curEffect = item.getEffect(attrKey);
	    if (curEffect != null) {
		projection = Amount.combine(TreeContext.getSession(owner),
			projection, curEffect.resolve());
		entityList.addAll(curEffect.getMembers());
		String membersLabel = curEffect.getLabel();
		if (membersLabel != null && !membersLabel.isEmpty()) {
		    if (combinedText.length() > 0) {
			combinedText.append('\n').append('\n');
		    }
		    combinedText.append(membersLabel);
		}
	    }
	}

	// NOTE: If at least one of the selected items has the indicated, then set
	//   a combined effect in the merged tree.
	if (projection != null) {
	    Effect effect = new Effect(TreeContext.getSession(owner), projection,
		    entityList, combinedText.toString());
	    mergedItem.setEffect(attrKey, effect);
	}
    }

    /*
     * NOTE: mergeGroupEffect
     */
    private void mergeGroupEffect(Alias attrKey) {
	Amount projection = null;
	Set<SymbolNode> memberSet = new HashSet<SymbolNode>();
	StringBuilder secondaryText = new StringBuilder();

	for (Iterator<TreeNode3> iter = selectedItems.iterator(); iter.hasNext();) {
	    TreeNode3 item = iter.next();
	    Effect curEffect = item.getValueFor(attrKey);

	    if (curEffect != null) {
		projection = Amount.combine(TreeContext.getSession(owner),
			projection, curEffect == null ? null : curEffect
				.resolve());
		
		memberSet.addAll(curEffect.getMembers());

		String membersLabel = curEffect.getLabel();
		if (membersLabel != null && !membersLabel.isEmpty()) {
		    if (secondaryText.length() > 0) {
			secondaryText.append('\n').append('\n');
		    }
		    secondaryText.append(membersLabel);
		}
	    }
	}

	// NOTE: If at least one of the selected items has the indicated, then set
	//   a combined effect in the merged tree.
	if (projection != null) {
	    Effect effect = new Effect(TreeContext.getSession(owner), projection,
		    memberSet, secondaryText.toString());
	    mergedItem.setAliasEffect(attrKey, effect);
	}
    }

    /*
     * NOTE: mergeColumnBinding
     * REVIEW: Combine the levels and targets of all selected nodes and set
     *   the weight as the sum of their weights.
     */
    private void mergeColumnBinding(Column attrKey) {
	ApiLevel level = ApiLevel.ANY;
	Alias entity = null;

	double partialSum = 0.;
	Set<SymbolNode> entityList = new HashSet<SymbolNode>();
	StringBuilder primaryText = new StringBuilder();

	for (Iterator<TreeNode3> iter = selectedItems.iterator(); iter.hasNext();) {
	    TreeNode3 item = iter.next();
	    HookBinding curEffect = item.getBinding(attrKey);

	    if (curEffect != null) {
		level = ApiLevel.combine(level, curEffect.getLevel());
		entity = Alias.combine(entity, curEffect.resolve());

		entityList.addAll(curEffect.getMembers());
		partialSum = partialSum + curEffect.getWeight();

		String membersLabel = curEffect.getLabel();
		if (membersLabel != null && !membersLabel.isEmpty()) {
		    if (primaryText.length() > 0) {
			primaryText.append('\n').append('\n');
		    }
		    primaryText.append(membersLabel);
		}
	    }
	}

	if (entity != null) {
	    HookBinding effect = new HookBinding(mergedItem, attrKey,
		    entity, level, partialSum);
	    effect.setMembers(entityList);
	    effect.setLabel(primaryText.toString());
	    mergedItem.addBinding(effect);
	}
    }

    /*
     * NOTE: onResult
     * REVIEW: Insert the merged node after the primary node and reselect the merged nodes
     */
    @Override
    public void onResult(int result) {
	if (result == 1) {
	    return;
	}

	TreeNode3 mergedItem3 = mergedItem;
	TreeNode3 primaryItem3 = primaryItem;
	String newName = mergedItem.getNodeName();
	if (newName != null && !newName.isEmpty()) {
	    DefaultMutableTreeNode primaryNode = TreeContext.getTree(owner).findNode(
		    primaryItem3.getParentOrContainer());
	    int insertIndex = primaryNode.getIndex(TreeContext.getTree(owner).findNode(
		    primaryItem3));

	    DefaultMutableTreeNode mergedNode = new DefaultMutableTreeNode(
		    mergedItem3);
	    TreeContext.getTreeModel(owner).insertNodeInto(mergedNode,
		    primaryNode, insertIndex + 1);

	    // NOTE: Refresh the tree, clear all selections, and select selected
	    owner.refreshView();
	    TreeContext.getTree(owner).clearSelection();
	    for (Iterator<TreeNode3> iter = selectedItems.iterator(); iter
		    .hasNext();) {
		TreeContext.getTree(owner).selectItem(iter.next());
	    }
	}
    }

    static {
	String[] values = new String[5];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	int segmentLength = 6;
	int offset = -1;
	int seed = 93;
	boolean lastPart = false;
	while (packedLength > 0) {
	    offset++;
	    char[] chars = packed.substring(offset, offset + segmentLength)
		    .toCharArray();
	    int length = chars.length;
	    int index = 0;
	    // A string of at most one character is transformed once before the bounds check
	    boolean checkBounds = length > 1;
	    while (!checkBounds || index < length) {
		int key;
		switch (index % 7) {
		case 0:
		    key = 6;
		    break;
		case 1:
		    key = 102;
		    break;
		case 2:
		    key = 71;
		    break;
		case 3:
		    key = 23;
		    break;
		case 4:
		    key = 35;
		    break;
		case 5:
		    key = 79;
		    break;
		default:
		    key = 117;
		    break;
		}
		chars[index] = (char) (chars[index] ^ (seed ^ key));
		index++;
		checkBounds = true;
	    }
	    values[count++] = new String(chars).intern();
	    if ((offset += segmentLength) < packedLength) {
		segmentLength = packed.charAt(offset);
		continue;
	    }
	    if (lastPart) {
		break;
	    }
	    packed = "";
	    packedLength = packed.length();
	    segmentLength = 9;
	    offset = -1;
	    seed = 98;
	    lastPart = true;
	}
	lookupStrings = values;
    }
}
