/*
 * Renders each row of a NodeSelectionPanel's tree. Topic rows use one shared toggle box, ticked
 * when the panel's selected set holds that topic, and all other rows use a plain label. The kind
 * of box is fixed once, at construction, from the panel's limit.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Draws the topics of a NodeSelectionPanel as boxes (radio buttons when only one may be chosen), ticked when chosen. */
class NodeCellRenderer implements TreeCellRenderer {
    final NodeSelectionPanel panel;
    private final JLabel label = new JLabel();
    private final JToggleButton box;

    NodeCellRenderer(NodeSelectionPanel panel) {
        this.panel = panel;
        // A panel limited to one choice gets a radio button and any other limit gets a check box.
        // The limit is not read again later.
        this.box = NodeSelectionPanel.getMaxSelection(panel) == 1 ? new JRadioButton() : new JCheckBox();
        box.setOpaque(false);
        label.setOpaque(false);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // The same box and label are reused for every row, so the text and the tick must be set
        // again on each call.
        Object node = ((DefaultMutableTreeNode) value).getUserObject();
        if (node instanceof Topic) {
            box.setText(node.toString());
            box.setSelected(NodeSelectionPanel.getSelectedSet(panel).contains(node));
            return box;
        }
        label.setText(String.valueOf(node));
        return label;
    }
}
