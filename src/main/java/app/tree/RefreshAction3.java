/*
 * Lets the report settings choose which rules the report covers. The rules offered are the enabled
 * leaf items of the context's task queue, and the current choice is the rule set held in the
 * panel's feature flags. createPanel builds a multi-select list over them, and readChoice reads
 * the selection back.
 */
package app.tree;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Report settings button that chooses the rules (assets) the report covers, from a list. */
class RefreshAction3 extends ChoiceButtonAction<TreeNode3> {

    RefreshAction3(DealSettingsPanel view) {
        super(view);
    }

    @Override
    Set<TreeNode3> chosen() {
        // Returns the ruleSet field of the feature flags as held.
        return DealSettingsPanel.getFeatureFlags(view).ruleSet;
    }

    @Override
    Collection<TreeNode3> all() {
        List<TreeNode3> rules = new ArrayList<>();
        for (TreeNode3 rule : DealSettingsPanel.getContext(view).getTaskQueue().getAllItems()) {
            // Disabled rules and rules with children are left out, so only enabled leaves can be
            // chosen.
            if (rule.isEnabled() && !rule.hasChildren()) rules.add(rule);
        }
        return rules;
    }

    @Override
    JButton button() {
        return DealSettingsPanel.getRefreshButton(view);
    }

    @Override
    Component createPanel() {
        List<TreeNode3> rules = new ArrayList<>(all());
        JList<TreeNode3> list = new JList<>(rules.toArray(new TreeNode3[0]));
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for (int i = 0; i < rules.size(); i++) {
            // Rules already in the chosen set start out selected.
            if (chosen().contains(rules.get(i))) list.addSelectionInterval(i, i);
        }
        return new JScrollPane(list);
    }

    @Override
    @SuppressWarnings("unchecked")
    Collection<TreeNode3> readChoice(Component panel) {
        // The panel must be the one createPanel built, a scroll pane whose view is the rule list;
        // the result is the selected rows in list order.
        return ((JList<TreeNode3>) ((JScrollPane) panel).getViewport().getView()).getSelectedValuesList();
    }
}
