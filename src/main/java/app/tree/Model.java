/*
 * Keeps the tree of AuditDetail nodes. nodes holds the top-level nodes, nodesByName indexes nodes
 * by name at any depth, and flatCache holds a flattening built on demand by getAllNodes from each
 * top-level node's subtree. addNode, moveNode, insertNode, removeNode and restoreSnapshot clear
 * flatCache so the next read rebuilds it. loadFromConfig reads a configuration node in two passes:
 * it first creates nodes with their attributes, rule sets and group memberships, then links listed
 * nodes under their parents through moveNode. saveSnapshot and restoreSnapshot copy the top-level
 * list and name index and ask nodes to back up and restore their children, gated on
 * Session.isEnabledFor.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The tree of AuditDetail nodes, with an index of the nodes by name and the
 * groups of the nodes.
 */
public class Model {

  private final AuditDetail root;
  /**
   * Top-level nodes only. A node with a parent is held in that parent's children list instead.
   */
  private List<AuditDetail> nodes = new ArrayList<AuditDetail>();
  private Map<String, AuditDetail> nodesByName = new HashMap<String, AuditDetail>();
  private final GroupSet groups;
  private final Session context;
  /**
   * Set by saveSnapshot and set back to null by restoreSnapshot, so a second restore without a new
   * save only logs a warning.
   */
  private List<AuditDetail> snapshot;
  private Map<String, AuditDetail> snapshotByName = new HashMap<String, AuditDetail>();
  /**
   * An empty cache is taken as not yet built, so getAllNodes refills it whenever it is empty.
   */
  private List<AuditDetail> flatCache = new ArrayList<AuditDetail>();

  public void saveSnapshot() {
    final int[] h = AuditDetail.getHits();
    if (!Session.isEnabledFor(context))
      return;
    // The list and index are copied, so later adds and removes leave the saved state alone. The
    // nodes themselves are shared, which is why each node backs up its own children.
    snapshot = new ArrayList<AuditDetail>(nodes);
    snapshotByName.clear();
    snapshotByName.putAll(nodesByName);
    for (AuditDetail d : nodes) {
      d.backupChildren();
      if (h != null)
        break;
    }
  }

  public void restoreSnapshot() {
    final int[] h = AuditDetail.getHits();
    if (snapshot == null) {
      Logger.warn(strings[11]);
      return;
    }
    if (!Session.isEnabledFor(context))
      return;
    // Order matters here. The top-level list and names come back first, then each top-level node's
    // parent is cleared, then children are restored, and the cache is cleared last so it is
    // rebuilt from the restored tree.
    nodes.clear();
    nodes.addAll(snapshot);
    // Cleared so the same snapshot cannot be restored twice.
    snapshot = null;
    restoreNames: {
      for (AuditDetail d : nodes) {
        d.setParent(null);
        if (h != null)
          break restoreNames;
      }
      nodesByName.clear();
      nodesByName.putAll(snapshotByName);
    }
    for (AuditDetail d : nodes) {
      d.restoreChildren();
      if (h != null)
        return;
      if (h != null)
        break;
    }
    flatCache.clear();
  }

  public Model(Session context) {
    this.context = context;
    root = new AuditDetail(context, strings[7], Messages.text(strings[16]));
    // The root goes into both the list and the index, so getNode and getAllNodes see it from the
    // start.
    nodes.add(root);
    nodesByName.put(root.getName(), root);
    groups = new GroupSet(context);
  }

  private static final String displayName;

  @Override
  public String toString() {
    return displayName;
  }

  /**
   * @return a flat list of all nodes of the tree; it is built once and kept
   *         until the tree changes
   */
  public List<AuditDetail> getAllNodes() {
    // Returns the cache itself, not a copy, so callers holding it see it cleared and refilled by
    // later changes.
    if (flatCache.size() == 0) {
      for (AuditDetail d : nodes) {
        d.collectSubtree(flatCache);
      }
    }
    return flatCache;
  }

  /**
   * Adds a new node to the tree model.
   * 
   * @param nodeName
   *          The name of the node to add (must be unique)
   * @param kindString
   *          the kind of the new node
   * @return the new node, or null if the name is already in use
   */
  public AuditDetail addNode(String nodeName, String kindString) {
    // A prefixed name is only warned about and is still added. A name already in the index shows
    // an error dialog and returns null, leaving the model unchanged.
    if (AuditDetail.startsWithPrefix(nodeName))
      Logger.warn(strings[0], nodeName);
    if (nodesByName.get(nodeName) != null) {
      ErrorDialogs.showErrorDialogWithSource(Messages.text(strings[8]), context,
          Messages.get(strings[15],
              nodeName));
      return null;
    }
    AuditDetail d = new AuditDetail(context, nodeName, kindString);
    nodesByName.put(nodeName, d);
    nodes.add(d);
    flatCache.clear();
    return d;
  }

  /**
   * Returns the current number of nodes in the tree model
   */
  public int getNodeCount() {
    return getAllNodes().size();
  }

  /**
   * The root of the tree.
   */
  public AuditDetail getRoot() {
    return root;
  }

  /**
   * Returns a specific node
   * 
   * @param nodeName
   *          the name of the node to find
   * @return the node <code>nodeName</code> or null
   */
  public AuditDetail getNode(String nodeName) {
    return nodesByName.get(nodeName);
  }

  /**
   * Reads node definitions, their groups and their parent links from a
   * configuration node.
   * 
   * @param topNode
   *          the configuration node
   * @param ruleSets
   *          receives the rule set read for each node, or null
   */
  public void loadFromConfig(Node topNode, Map<Object, ItemSet> ruleSets) {
    final int[] p = AuditDetail.getHits();
    // Falls back to topNode itself when neither named child exists. If the chosen node has the
    // checked attribute, nothing is loaded.
    Node topNode1 = topNode.findFirstOf(new String[] { strings[13], strings[2] });
    if (topNode1 == null)
      topNode1 = topNode;
    if (topNode1.hasAttribute(strings[5]))
      return;
    Iterator nodeIt = topNode1
        .getElementsByNames(new String[] { strings[12], strings[1] })
        .iterator();
    Node node = null;
    String phase3 = null;
    String rawName = null;
    Object entry = null;
    // 0: take the next link element, 1: read its name, 2: link it to its parent
    int step;

    // First pass, with one iteration per definition element. When getHits returns null, each
    // definition ends in continue, and the loop is left only after the iterator is exhausted and
    // switched to the link elements.
    definitions: while (true) {
      if (nodeIt.hasNext()) {
        node = (Node) nodeIt.next();
        phase3 = node.getAttributeOrDefault("", (String) null);
        rawName = phase3;
        if (p != null) {
          step = 2;
          break;
        }

        // A definition without a name falls back to a default attribute value.
        if (rawName == null)
          phase3 = node.getAttributeOrDefault("", strings[19]);

        String kind = "";
        Node m = node.findFirstOf(new String[] { strings[24], strings[6] });
        if (m != null)
          kind = m.getValue();

        m = node.findFirstOf(new String[] { strings[10], strings[21] });
        String note = null;
        if (m != null)
          note = m.getValue();

        AuditDetail newNode = getRoot();
        // Nodes flagged by the boolean attribute or with a prefixed name are not created here. An
        // external NodeAddedEvent is posted to the session instead.
        if (node.getBoolean(strings[18], false)
            || AuditDetail.startsWithPrefix(phase3)) {
          context.addExternal(new NodeAddedEvent(context, phase3));
          if (p == null)
            continue;
        }

        // A definition with the root's name reuses the existing root, so its kind, note,
        // attributes and flags are applied to the root.
        if (!phase3.equalsIgnoreCase(strings[7]))
          newNode = addNode(phase3, kind);
        // addNode returns null for a duplicate name, and then that definition is skipped after the
        // error dialog.
        if (newNode == null && p == null)
          continue;

        newNode.setKind(kind);
        newNode.setNote(note);
        newNode.getAttributes().load(phase3, node);
        newNode.getFlagHolder().read(node);
        if (ruleSets != null) {
          ruleSets.put(newNode, ItemSet.read(node, strings[25]));
        }
        m = node.findElement(strings[3]);
        if (m != null) {
          newNode.setSecurityLevel(Category.parse(m.getValue()));
        }

        // Each group element names a group in the session's source index. A missing group is
        // created and registered, then the node is added as a member.
        for (Node n : node.getElementsByName(strings[17])) {
          String groupName = n.getAttribute(strings[27]);
          Group g = context.getSourceIndex().findGroup(groupName);
          entry = g;
          if (p != null) {
            step = 1;
            break definitions;
          }
          if (entry == null) {
            g = new Group(this, groupName);
            context.getSourceIndex().addGroup(g);
          }
          g.setMember(newNode, true);
          if (p != null)
            break;
        }
        if (p == null)
          continue;
      }
      nodeIt = topNode1
          .getElementsByNames(new String[] { strings[4], strings[28] })
          .iterator();
      step = 0;
      break;
    }

    // Second pass. Step 0 takes the next link element, step 1 reads its name, and the default case
    // looks up the node and its parent by name. The method returns when step 0 finds no more
    // elements.
    while (true) {
      switch (step) {
      case 0:
        if (nodeIt.hasNext()) {
          entry = nodeIt.next();
          step = 1;
          continue;
        }
        break;
      case 1:
        node = (Node) entry;
        phase3 = node.getAttributeOrDefault("", (String) null);
        rawName = phase3;
        step = 2;
        continue;
      default: {
        if (rawName == null)
          phase3 = node.getAttributeOrDefault("", strings[7]);

        AuditDetail nodeObj = getNode(phase3);
        String parentName = node.getAttributeOrDefault(strings[26], (String) null);
        // Link elements without a parent attribute are skipped.
        if (parentName == null && p == null) {
          step = 0;
          continue;
        }

        AuditDetail parent = getNode(parentName);

        link: {
          // An unknown parent name is logged, and when getHits returns null the element is
          // skipped.
          if (parent == null) {
            AppLogger.logDuplicateName(parentName);
            if (p == null)
              break link;
          }
          // a parent below its own child would make a cycle: only reported
          if (parent.isUnder(nodeObj)) {
            AppLogger.logFormatted(LogLevel.ERROR, strings[23], phase3,
                parentName, phase3);
            if (p != null)
              context.getSourceRegistry().moveNode(parent, nodeObj);
          } else {
            context.getSourceRegistry().moveNode(parent, nodeObj);
          }
        }
        if (p != null)
          break;
        step = 0;
        continue;
      }
      }
      return;
    }
  }

  public boolean containsNode(AuditDetail detail) {
    // Searches the flat list, so nodes at any depth count. The search is linear in the number of
    // nodes.
    return getAllNodes().contains(detail);
  }

  public void refreshNodes() {
    final int[] h = AuditDetail.getHits();
    for (AuditDetail node : getAllNodes()) {
      node.invalidateCache();
      if (h != null)
        break;
    }
  }

  void rekeyNode(AuditDetail d, String newName) {
    boolean renamed = false;
    List<String> renamedNames = new ArrayList<String>();
    final int[] h = AuditDetail.getHits();
    // Keys mapping to d are collected first and removed afterwards, since removing while iterating
    // the entry set would fail. Every alias goes: keys x and y both mapping to d leave only
    // newName.
    Iterator<?> it = nodesByName.entrySet().iterator();
    // set when the scan stops early; removing then goes on with this iterator
    boolean pending = false;
    while (it.hasNext()) {
      Map.Entry<String, AuditDetail> e = (Map.Entry<String, AuditDetail>) it.next();
      renamed = e.getValue().equals(d);
      if (h != null) {
        pending = true;
        break;
      }
      if (renamed)
        renamedNames.add(e.getKey());
    }
    boolean removeNext;
    if (pending)
      removeNext = renamed;
    else {
      it = renamedNames.iterator();
      removeNext = it.hasNext();
    }
    while (removeNext) {
      nodesByName.remove((String) it.next());
      if (h != null)
        return;
      removeNext = it.hasNext();
    }
    // Added last, so newName survives even if it was one of the removed keys.
    nodesByName.put(newName, d);
  }

  public List<AuditDetail> getNodes() {
    return nodes;
  }

  public void moveNode(AuditDetail newParent, AuditDetail child) {
    final int[] h = AuditDetail.getHits();
    // A prefixed child is only warned about and stays where it is.
    if (AuditDetail.startsWithPrefix(child.getName())) {
      Logger.warn(strings[9], child.getName());
      return;
    }
    // Detaches the child from its current place, which is the top-level list when it has no parent
    // and the old parent's children otherwise.
    if (child.getParent() == null) {
      nodes.remove(child);
      if (h != null)
        child.getParent().getChildren().remove(child);
    } else
      child.getParent().getChildren().remove(child);
    List<AuditDetail> pl = null;
    // A null newParent makes the child a top-level node.
    if (newParent == null) {
      pl = nodes;
      if (h != null)
        pl = newParent.getChildren();
    } else {
      pl = newParent.getChildren();
    }
    pl.add(child);
    child.setParent(newParent);
    // The name is registered again, which keeps the index valid for a node that had been dropped
    // from it.
    nodesByName.put(child.getName(), child);
    flatCache.clear();
  }

  public void insertNode(int where, AuditDetail newParent, AuditDetail child) {
    final int[] h = AuditDetail.getHits();
    if (AuditDetail.startsWithPrefix(child.getName())) {
      Logger.warn(strings[14], child.getName());
      return;
    }
    if (child.getParent() == null) {
      nodes.remove(child);
      if (h != null)
        child.getParent().getChildren().remove(child);
    } else
      child.getParent().getChildren().remove(child);
    List<AuditDetail> pl = null;
    if (newParent == null) {
      pl = nodes;
      if (h != null)
        pl = newParent.getChildren();
    } else {
      pl = newParent.getChildren();
    }
    try {
      // Negative positions are clamped to 0. A position past the end makes List.add throw
      // IndexOutOfBoundsException, caught so the child is appended; for example, 5 in a list of 2
      // appends at index 2.
      pl.add(Math.max(where, 0), child);
    } catch (Exception e) {
      // position past the end: append instead
      pl.add(child);
    }
    child.setParent(newParent);
    // Unlocks the child, which removeNode locks when a node is removed.
    child.unlock();
    nodesByName.put(child.getName(), child);
    flatCache.clear();
  }

  // Removes a node, its descendants and their name mappings; the root stays
  public void removeNode(AuditDetail node) {
    final int[] h = AuditDetail.getHits();
    if (node == root)
      return;
    // Descendants are gathered before detaching, while the subtree is still intact.
    final Collection<AuditDetail> subtree = node.getAllDescendants();
    if (node.getParent() == null) {
      nodes.remove(node);
      if (h != null)
        node.getParent().getChildren().remove(node);
    } else
      node.getParent().getChildren().remove(node);
    node.lock();
    flatCache.clear();
    List<String> toBeRemoved = new ArrayList<String>();
    int removedCount;
    count: {
      // Keys are gathered here and removed in a later loop to avoid changing the map while
      // iterating it.
      for (Map.Entry<String, AuditDetail> e : nodesByName.entrySet()) {
        boolean isRemovable = subtree.contains(e.getValue());
        if (h != null) {
          removedCount = isRemovable ? 1 : 0;
          break count;
        }
        if (isRemovable)
          toBeRemoved.add(e.getKey());
      }
      removedCount = toBeRemoved.size();
    }
    // reported when not exactly one name belonged to the subtree
    if (removedCount != 1)
      Logger.warn(strings[20], Integer.valueOf(toBeRemoved.size()));
    for (String entry : toBeRemoved) {
      nodesByName.remove(entry);
      if (h != null)
        return;
      if (h != null)
        break;
    }
    // If the root's mapping was removed, the root is put back into both the list and the index.
    if (!nodesByName.containsValue(root)) {
      nodes.add(root);
      nodesByName.put(root.getName(), root);
    }
    // Group membership is cleared for node itself only, not for its descendants.
    groups.removeMember(node);
  }

  public GroupSet getGroupSet() {
    return groups;
  }

  private static final String[] strings;
  static {
    // The two parts use different starting chunk lengths and keys but the same seven-entry mask by
    // position. displayName is looked up from the finished table, so it must come after the loops.
    String[] decoded = new String[29];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int chunkLength = 20;
    int pos = -1;
    // the table is stored in two parts, each with its own key
    int key = 39;
    boolean secondPart = false;
    while (packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
        case 0:
          mask = 99;
          break;
        case 1:
          mask = 19;
          break;
        case 2:
          mask = 9;
          break;
        case 3:
          mask = 108;
          break;
        case 4:
          mask = 87;
          break;
        case 5:
          mask = 101;
          break;
        default:
          mask = 51;
        }
        chars[k] = (char) (chars[k] ^ (key ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      // each further chunk is preceded by its length
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondPart)
        break;
      secondPart = true;
      packed = "";
      packedLength = "".length();
      chunkLength = 4;
      pos = -1;
      key = 58;
    }
    strings = decoded;
    displayName = Messages.get(strings[22], TextStyle.Sentence);
  }
}
