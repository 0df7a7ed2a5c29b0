/*
 * Fills the ChoiceButtonAction hooks for the report's item choice. The current choice is the
 * panel's allowed-items set, and the candidates come from the context's source list. The dialog
 * body is an item tree in a scroll pane, pre-checked with a copy of that set.
 */
package app.tree;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JScrollPane;

/** Report settings button that chooses the items (planes) the report covers, in an item tree. */
class CopyAction2 extends ChoiceButtonAction<AuditDetail> {

    CopyAction2(DealSettingsPanel view) {
        super(view);
    }

    @Override
    Set<AuditDetail> chosen() {
        return DealSettingsPanel.getFeatureFlags(view).allowedItems;
    }

    @Override
    Collection<AuditDetail> all() {
        return DealSettingsPanel.getContext(view).getSourceList();
    }

    @Override
    JButton button() {
        return DealSettingsPanel.getCopyButton(view);
    }

    @Override
    Component createPanel() {
        return new JScrollPane(new ItemTree(DealSettingsPanel.getContext(view), new HashSet<TreeItem>(chosen()), false));
    }

    @Override
    Collection<AuditDetail> readChoice(Component panel) {
        // Assumes the component built by createPanel, and keeps only the selected items that are
        // AuditDetail.
        ItemTree tree = (ItemTree) ((JScrollPane) panel).getViewport().getView();
        List<AuditDetail> items = new ArrayList<>();
        for (TreeItem item : tree.getSelectedItems()) {
            if (item instanceof AuditDetail) items.add((AuditDetail) item);
        }
        return items;
    }
}
