/*
 * Builds all of its controls in the constructor from the filter's current rules and flags, without
 * changing the filter. showDialog blocks until OK or Cancel and reports which was chosen. A caller
 * can then ask isModified whether any box differs and call applySelection to rebuild the filter.
 * Until applySelection runs the dialog only reads the filter, so cancelling leaves the filter
 * untouched.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Modal dialog that picks the rules and the two keep flags of a {@link ShrinkRuleFilter}: a tree of check
 * boxes, one a rule, then OK or Cancel. The choice reaches the filter through {@link #applySelection()}.
 */
class SelectionDialog extends JDialog {
    private final CostNode config;
    private final ShrinkRuleFilter shrinker;
    /**
     * LinkedHashMap keeps the boxes in the tag registry's order, so isModified and applySelection
     * visit rules in the order shown.
     */
    private final Map<Tag, JCheckBox> ruleBoxes = new LinkedHashMap<>();
    private final JCheckBox interfacesBox = new JCheckBox();
    private final JCheckBox membersBox = new JCheckBox();
    private final JTree tree;
    /**
     * Set only by close; it stays false when the window is closed another way, so showDialog then
     * reports a cancel.
     */
    private boolean accepted;

    SelectionDialog(Window parent, CostNode config, ShrinkRuleFilter shrinker, GraphicsConfiguration gc) {
        // Application-modal on the given screen, so the setVisible call in showDialog blocks until
        // close hides the dialog.
        super(parent, null, ModalityType.APPLICATION_MODAL, gc);
        this.config = config;
        this.shrinker = shrinker;

        // The root carries the filter; each child carries a check box as its user object, which
        // the check box renderer draws.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(shrinker);
        for (Tag rule : shrinker.getTagRegistry().getTags()) {
            // Each box starts ticked when the filter already holds that rule.
            JCheckBox box = new JCheckBox(String.valueOf(rule), shrinker.hasRule(rule));
            box.setBackground(Color.WHITE);
            ruleBoxes.put(rule, box);
            root.add(new DefaultMutableTreeNode(box));
        }
        interfacesBox.setSelected(shrinker.keepsInterfaces());
        membersBox.setSelected(shrinker.keepsMembers());
        // The two flag boxes follow the rule boxes as the last children.
        root.add(new DefaultMutableTreeNode(interfacesBox));
        root.add(new DefaultMutableTreeNode(membersBox));

        tree = new JTree(root);
        tree.setCellRenderer(new CheckBoxTreeCellRenderer());
        // Clicks toggle the boxes through selection events handled by TreeCheckToggleListener.
        tree.addTreeSelectionListener(new TreeCheckToggleListener(this, null));
        TreeUtil.setUp(tree, true);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(tree, BorderLayout.CENTER);
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> close(true));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> close(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        // The tree panel scrolls in the centre, with the buttons fixed below it.
        getContentPane().add(new PanelScrollPane(this, panel, panel), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    private void close(boolean ok) {
        // Records the answer before hiding, because hiding lets the blocked setVisible in
        // showDialog return and read it.
        accepted = ok;
        setVisible(false);
        dispose();
    }

    /** Shows the dialog until it is closed; true when closed with OK. */
    boolean showDialog() {
        setVisible(true);
        return accepted;
    }

    /** True when a box differs from what the filter holds. */
    boolean isModified() {
        for (Map.Entry<Tag, JCheckBox> entry : ruleBoxes.entrySet()) {
            // A single rule box that disagrees with hasRule is enough; the flags are compared only
            // when every rule box matches.
            if (entry.getValue().isSelected() != shrinker.hasRule(entry.getKey())) return true;
        }
        return interfacesBox.isSelected() != shrinker.keepsInterfaces() || membersBox.isSelected() != shrinker.keepsMembers();
    }

    /** Puts the ticked rules and flags into the filter and recomputes what it retains. */
    void applySelection() {
        // Resets first, so rules unticked in the dialog are dropped instead of kept from before.
        shrinker.reset();
        for (Map.Entry<Tag, JCheckBox> entry : ruleBoxes.entrySet()) {
            if (entry.getValue().isSelected()) shrinker.addRule(entry.getKey());
        }
        shrinker.setFlags(interfacesBox.isSelected(), membersBox.isSelected());
        // Runs last, once rules and flags are all in place, so retention reflects the whole new
        // choice.
        shrinker.computeRetained();
    }

    static JTree getTree(SelectionDialog dialog) {
        return dialog.tree;
    }
}
