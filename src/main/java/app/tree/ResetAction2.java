/*
 * Supplies the phase choice to ChoiceButtonAction. The chosen set comes from the panel's feature
 * flags and the full list from the network status's columns. The pop-up is a MultiItemTreePanel
 * inside a PrefScrollPaneG, and readChoice reads the choice back from that model. readChoice casts
 * the panel it gets, so it only works on a panel made by createPanel.
 */
package app.tree;

import java.awt.Component;
import java.util.Collection;
import java.util.Set;

import javax.swing.JButton;

/** Report settings button that chooses the phases (columns) the report covers. */
class ResetAction2 extends ChoiceButtonAction<Column> {

    ResetAction2(DealSettingsPanel view) {
        super(view);
    }

    @Override
    Set<Column> chosen() {
        return DealSettingsPanel.getFeatureFlags(view).phases;
    }

    @Override
    Collection<Column> all() {
        return DealSettingsPanel.getContext(view).getNetworkStatus().getColumns();
    }

    @Override
    JButton button() {
        return DealSettingsPanel.getResetButton(view);
    }

    @Override
    Component createPanel() {
        // all() is copied into a list in the collection's iteration order and handed to the tree
        // together with the current choice.
        MultiItemTreePanel model = new MultiItemTreePanel(new java.util.ArrayList<>(all()), chosen());
        return new PrefScrollPaneG(this, model, model);
    }

    @Override
    Collection<Column> readChoice(Component panel) {
        return ((PrefScrollPaneG) panel).model.getChosen();
    }
}
