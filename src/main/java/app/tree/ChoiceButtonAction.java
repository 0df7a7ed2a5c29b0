/*
 * Base action for settings buttons that edit a set in place. A click shows a subclass's panel in
 * an OK/Cancel dialog, reads the choice back, replaces the chosen set's contents and refreshes the
 * button text. Subclasses supply the set, the full range, the button and the panel.
 */
package app.tree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * Base of the report settings buttons that choose a subset of something: the button shows
 * a summary of the chosen set, a click lets the user change it in a panel.
 */
abstract class ChoiceButtonAction<T> extends AbstractAction {

    final DealSettingsPanel view;

    ChoiceButtonAction(DealSettingsPanel view) {
        this.view = view;
    }

    /** The set the report reads; changed in place. */
    abstract Set<T> chosen();

    /** Everything that can be chosen. */
    abstract Collection<? extends T> all();

    /** The button that shows the summary. */
    abstract JButton button();

    /** The panel to choose in, and how to read its choice back. */
    abstract Component createPanel();

    abstract Collection<? extends T> readChoice(Component panel);

    String getText() {
        Set<T> set = chosen();
        // An empty set shows the size of everything that can be chosen, e.g. 12 when all() holds
        // 12 items.
        if (set.isEmpty()) {
            return String.valueOf(all().size());
        }
        if (set.size() == 1) {
            // A single element shows its own text; two or more show their count.
            return String.valueOf(set.iterator().next());
        }
        return String.valueOf(set.size());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Component panel = createPanel();
        // Any answer other than OK leaves both the set and the button untouched.
        if (JOptionPane.showConfirmDialog(view, panel, null, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        Collection<? extends T> choice = readChoice(panel);
        // The set is cleared and refilled rather than replaced, so everyone holding it, the report
        // included, sees the new choice.
        chosen().clear();
        chosen().addAll(choice);
        JButton button = button();
        // Without a button, only the set changes.
        if (button != null) {
            button.setText(getText());
        }
    }
}
