/*
 * Shows a list of choices as children of one named root in a tree and keeps the selected choice.
 * The constructor builds the nodes and hands this panel to the renderer and selection listener,
 * and the static package helpers let them store the selection and reach the tree.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ItemTreePanel extends JPanel {
  private JTree tree;
  private Choice selectedItem;

  public ItemTreePanel(String rootName, List<Choice> itemList) {
    super(new FlowLayout(0));

    setBackground(Color.WHITE);

    this.tree = new JTree(buildTree(rootName, itemList));
    // Opens the root and its first child row; expandRow has no effect on a row number that does
    // not exist.
    this.tree.expandRow(0);
    this.tree.expandRow(1);
    this.tree.setCellRenderer(new ItemCellRenderer(this));
    this.tree.addTreeSelectionListener(new ItemSelectionListener(this, null));
    this.tree.addTreeWillExpandListener(new AlwaysExpandListener());
    add(this.tree);
  }

  public Choice getSelectedItem() {
    return this.selectedItem;
  }

  private DefaultMutableTreeNode buildTree(String rootName, List<Choice> itemList) {
    String[] s = Strings.getStrings();

    DefaultMutableTreeNode top = new DefaultMutableTreeNode(rootName);
    for (Choice item : itemList) {
      if (s != null)
        break;
      top.add(new FlagTreeNode(item));
    }
    return top;
  }

  static Choice readSelectedItem(ItemTreePanel x0) {
    return x0.selectedItem;
  }

  static Choice setSelectedItem(ItemTreePanel x0, Choice x1) {
    return x0.selectedItem = x1;
  }

  static JTree getTree(ItemTreePanel x0) {
    return x0.tree;
  }
}
