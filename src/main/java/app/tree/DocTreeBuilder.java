/*
 * Builds a Swing tree of DefaultMutableTreeNode objects from a Topic's items, recursing through
 * each node's children in addChildren and choosing how to represent each child by its kind.
 * Control-link children are not followed at once: they are queued in pending and expanded by the
 * constructor in rounds, with the seen index set stopping a target from being expanded twice.
 * Reference children become link subtrees built from Item children, filtered by a marker narrowed
 * from the node filter. refreshNode later rebuilds the children of one tree node, found by title,
 * and notifies the model.
 */
package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class DocTreeBuilder {

  private final DefaultMutableTreeNode root;
  /**
   * Indices of nodes whose children addChildren has already expanded; checked only before
   * expanding a queued control link.
   */
  private final BitSet seen = new BitSet();
  private final BaseShrinker filter;

  /**
   * Control-link tree nodes added during the current round whose targets are still unexpanded.
   */
  private List<DefaultMutableTreeNode> pending = new ArrayList<>();

  /** Result of {@link #isLinkingEnabled()}, read once at construction. */
  private final boolean linksEnabled;

  public DocTreeBuilder(Topic root1, Session context, BaseShrinker nodeFilter) {
    this.filter = nodeFilter;
    // Must be assigned before the loop below, because addChildren reads it while building
    // Reference children.
    this.linksEnabled = isLinkingEnabled();
    this.root = new DefaultMutableTreeNode(root1);

    for (Node3 node: root1.getItems()) {
      // A null filter admits every item.
      if (nodeFilter == null || nodeFilter.allows(node)) {
        root.add(createNode(context, node, nodeFilter));
      }
    }

    // Expand the collected control links until no unvisited targets remain.
    while (pending.size() > 0) {
      // Swapping in a fresh list lets addChildren queue new links while this round iterates the
      // old one; the loop ends when a round queues none.
      List<DefaultMutableTreeNode> nodes = pending;
      pending = new ArrayList<>();

      for (DefaultMutableTreeNode locnode: nodes) {
        ReferenceLink item = (ReferenceLink) locnode.getUserObject();

        MapNode target = item.resolveTarget();

        // If two queued links share target index 5, the first expansion marks 5 as seen and the
        // second node stays a leaf.
        if (target != null && !seen.get(target.getIndex())) {
          addChildren(locnode, context, target, nodeFilter);
        }
      }

    }

  }

  public DefaultMutableTreeNode getRoot() {
    return root;
  }

  private MutableTreeNode createNode(Session context, Node3 node, BaseShrinker nodeFilter) {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(node);
    addChildren(root, context, node, nodeFilter);
    return root;
  }

  private void addChildren(DefaultMutableTreeNode root, Session context, Node3 node, BaseShrinker nodeFilter) {
    // Marked before the loop so links found inside this subtree that point back here are not
    // expanded again.
    seen.set(node.getIndex());

    for (Node3 sub: node.getChildren()) {
      if (sub == null) {
        Logger.log(msg[1]);
        continue;
      }

      if (nodeFilter != null && !nodeFilter.allows(sub)) continue;

      // Control, Question and See recurse now, Reference becomes a link subtree, ControlLink is
      // deferred, VRerefence expands its resolved target in place, FamilyLink is only logged, and
      // other kinds are dropped.
      switch (sub.getKind()) {
        case Control:
        case Question:
        case See:
          root.add(createNode(context, sub, nodeFilter));
          break;
        case Reference:
          if (sub.getSource() != null && linksEnabled) {
            FilteredItem item = (FilteredItem) sub;
            DefaultMutableTreeNode node1 = createLinkNode(item, BaseShrinker.narrow(nodeFilter));
            // Prunes the link subtree against the condition targets of the parent node's own
            // resolved target.
            if (node.resolveTarget() != null) {
              removeNodeByItem(node1, node.resolveTarget().getConditionTargets());
            }
            root.add(node1);
          }
          break;
        case ControlLink:
          DefaultMutableTreeNode dmt = new DefaultMutableTreeNode(sub);
          pending.add(dmt);
          root.add(dmt);
          break;
        case VRerefence:
          // The new tree node wraps the resolved target, not the child itself.
          root.add(createNode(context, sub.resolveTarget(), nodeFilter));
          break;
        case FamilyLink:
          Logger.log(msg[0], sub);
          break;
        default:
          break;
      }
    }
  }

  /**
   * At each level, checks children in order and searches the subtree of each non-matching child;
   * the first matching child is removed and the rest of that level is not scanned.
   */
  private void removeNodeByItem(DefaultMutableTreeNode node, Set<Item> target) {
    if (target.isEmpty()) return;

    for (int i = 0; i < node.getChildCount(); i++) {
      Object obj = ((DefaultMutableTreeNode)node.getChildAt(i)).getUserObject();
      if (obj instanceof Item && target.contains((Item)obj)) {
        node.remove(i);
        return;
      }
      removeNodeByItem((DefaultMutableTreeNode)node.getChildAt(i), target);
    }
  }

  /**
   * Whether reference items are expanded into link nodes, derived from three
   * {@link AppEdition} flags.
   */
  private boolean isLinkingEnabled() {
    // Returns false only for a trial edition that is not acknowledged and whose license is valid.
    if (!AppEdition.isTrial()) return true;
    if (AppEdition.isAcknowledged()) return true;
    return !AppEdition.isLicenseValid();
  }

  private DefaultMutableTreeNode createLinkNode(FilteredItem node, UsageMarker marker) {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(node);

    Item r = node.getTarget();
    // Reference targets stay leaves, so chains of references are never expanded.
    if (r instanceof ReferenceNode) return root;

    for (Item sub: r.getChildren()) {
      // A null marker keeps every child.
      if (marker == null || marker.isKept(sub)) {
        root.add(createSubtree(sub, marker));
      }
    }

    return root;
  }

  private MutableTreeNode createSubtree(Item it, UsageMarker marker) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(it);
    // Same leaf rule as createLinkNode, ending the recursion at reference nodes.
    if (it instanceof ReferenceNode) return node;

    for (Item sub: it.getChildren()) {
      if (marker == null || marker.isKept(sub)) {
        node.add(createSubtree(sub, marker));
      }
    }

    return node;
  }

  /**
   * Refresh children of a single node in the tree.
   *
   * @param model the tree model
   * @param context the rendering context
   * @param node the rendering node
   */
  public void refreshNode(DefaultTreeModel model, Session context, MapNode node) {

    // Matches by title, so the first node in breadth-first order with an equal title is rebuilt.
    DefaultMutableTreeNode root = findNode(node);

    if (root == null) {
      return;
    }

    root.removeAllChildren();

    for (Node3 child: node.getChildren()) {
      // Rebuilt children use the filter stored at construction, not a filter passed in.
      if (child instanceof FilteredItem) {
        DefaultMutableTreeNode node1 = createLinkNode((FilteredItem) child, BaseShrinker.narrow(filter));

        root.add(node1);
      } else {
        root.add(createNode(context, child, filter));
      }
    }

    // Tells the model that the subtree changed, so views reload it.
    model.nodeStructureChanged(root);
  }

  private DefaultMutableTreeNode findNode(MapNode node) {

    Enumeration en = root.breadthFirstEnumeration();

    while (en.hasMoreElements()) {
      try {
        // A failed cast or a null title throws, and the catch below skips that node.
        DefaultMutableTreeNode root1 = (DefaultMutableTreeNode) en.nextElement();

        if (!((Node3) root1.getUserObject()).getTitle().equals(node.getTitle())) {
          continue;
        }

        return root1;
      } catch (Exception event) {
        // skip nodes whose user object cannot be compared
      }
    }
    // With no title match, refreshNode returns without changes.
    return null;
  }

  /**
   * Message texts for addChildren: index 0 is logged for family links and index 1 for null
   * children.
   */
  private static final String[] msg;

  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 17;
    int pos = -1;

    while (packedLength > 0) {
      pos++;
      char[] ca = packed.substring(pos, pos + chunkLength).toCharArray();

      for (int k = 0; k < ca.length; k++) {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 100;
            break;
          case 1:
            mask = 87;
            break;
          case 2:
            mask = 77;
            break;
          case 3:
            mask = 101;
            break;
          case 4:
            mask = 120;
            break;
          case 5:
            mask = 1;
            break;
          default:
            mask = 37;
        }
        ca[k] = (char) (ca[k] ^ (34 ^ mask));
      }

      decoded[count++] = new String(ca).intern();
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      break;
    }

    msg = decoded;
  }

}
