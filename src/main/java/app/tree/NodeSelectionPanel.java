/*
 * Lets the user pick topics from the session's visible items, shown as children of one titled root
 * in a tree, and keeps the chosen set. The constructor seeds that set from the caller's earlier
 * picks, trimmed to maxChoices, and hands the panel to the renderer and selection listener, which
 * reach its state through the static package helpers.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class NodeSelectionPanel extends JPanel {
  private final JTree tree;
  private final Set<Topic> selected;
  private ArrayList<Topic> limitedSelection;
  private Topic selectedNode;
  private final ArrayList<Topic> nodes;
  private final int maxSelection;

  public NodeSelectionPanel(Collection<Topic> alreadySelected, int maxChoices) {
    super(new FlowLayout(0));
    String[] s = Strings.getStrings();

    this.selectedNode = null;

    this.maxSelection = maxChoices;

    setBackground(Color.WHITE);

    this.nodes = new ArrayList<Topic>(Session2.getVisibleItems());
    this.tree = new JTree(buildTree(this.nodes));
    this.tree.expandRow(0);
    this.tree.setCellRenderer(new NodeCellRenderer(this));
    this.tree.addTreeSelectionListener(new NodeSelectionListener(this, null));
    this.tree.addTreeWillExpandListener(new AlwaysExpandListener());
    add(this.tree);

    // The scan runs in tree order, so selectedNode ends as the last visible topic that was picked
    // before.
    for (Topic node : this.nodes) {
      boolean isPreviousNode = alreadySelected.contains(node);
      if (s != null)
        break;
      if (isPreviousNode)
        this.selectedNode = node;
    }
    this.selected = new HashSet<Topic>(alreadySelected);
    // With a single choice only that topic remains: earlier picks {A, C} over visible [A, B, C]
    // give {C}, and picks that are not visible are dropped. With a maxChoices of 0 or less, the
    // set stays a copy of alreadySelected.
    if (maxChoices == 1) this.selected.clear();
    if (this.selectedNode != null) this.selected.add(this.selectedNode);

    // Visible earlier picks are gathered in tree order before trimming, so with maxChoices 2 and
    // picks A, B, C visible in that order the set becomes {B, C}. limitedSelection stays null when
    // maxChoices is 1 or less.
    if (maxChoices > 1) {
      this.limitedSelection = new ArrayList<Topic>();
      for (Topic node : this.nodes) {
        boolean isPreviousNode = alreadySelected.contains(node);
        if (s != null)
          break;
        if (isPreviousNode) this.limitedSelection.add(node);
      }
      // keep only the last maxChoices of the previously chosen nodes
      while (this.limitedSelection.size() > maxChoices)
        this.limitedSelection.remove(0);
      this.selected.clear();
      this.selected.addAll(this.limitedSelection);
    }
  }

  public Set<Topic> getSelected() {
    return this.selected;
  }

  private DefaultMutableTreeNode buildTree(ArrayList<Topic> nodes) {
    String[] s = Strings.getStrings();

    DefaultMutableTreeNode top = new DefaultMutableTreeNode(Messages.get(title));
    for (Topic node : nodes) {
      if (s != null)
        break;
      top.add(new DefaultMutableTreeNode(node));
    }
    return top;
  }

  static Topic setSelectedNode(NodeSelectionPanel x0, Topic x1) {
    x0.selectedNode = x1;
    return x1;
  }

  static int getMaxSelection(NodeSelectionPanel x0) {
    return x0.maxSelection;
  }

  static Set getSelectedSet(NodeSelectionPanel x0) {
    return x0.selected;
  }

  static Topic getSelectedNode(NodeSelectionPanel x0) {
    return x0.selectedNode;
  }

  static ArrayList getLimitedSelection(NodeSelectionPanel x0) {
    return x0.limitedSelection;
  }

  static JTree getTree(NodeSelectionPanel x0) {
    return x0.tree;
  }

  /**
   * Message key for the root label, set by the static block below before any instance is built.
   */
  private static final String title;

  // Decodes the XOR-masked root title.
  static {
    int[] mask = { 51, 94, 83, 36, 78, 10, 114 };
    char[] chars = "".toCharArray();
    for (int j = 0; j < chars.length; j++)
      chars[j] = (char)(chars[j] ^ (83 ^ mask[j % 7]));
    title = new String(chars).intern();
  }
}
