/*
 * Action that selects a topic through Registry2. Made for a group, it selects that group. Made for
 * a window, it asks the user to pick from RuleRegistry's groups and then refreshes the window's
 * current view.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Makes a rule group current: the group it was made for, or, from a window's menu, the group chosen
 * among those registered; the window's view is then refreshed.
 */
class GroupAction extends AbstractAction {

    private final Topic group;
    private final MainWindow window;

    /**
     * Named after the group; unlike the window form, it is not registered with Messages.
     */
    GroupAction(Topic group) {
        super(group.getDisplayName());
        this.group = group;
        this.window = null;
    }

    /**
     * The window form's name comes from Messages, and it is also used as the dialog title.
     */
    GroupAction(MainWindow window) {
        Messages.register(this);
        this.group = null;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Topic chosen = group;
        if (chosen == null) {
            List<Topic> groups = RuleRegistry.getGroups();
            // With no registered groups nothing happens, not even a dialog.
            if (groups.isEmpty())
                return;
            // A combo-style input dialog that starts on the first group. Cancel returns null,
            // which fails the Topic check below.
            Object choice = JOptionPane.showInputDialog(window == null ? null : window.frame, null,
                    (String) getValue(NAME), JOptionPane.PLAIN_MESSAGE, null, groups.toArray(), groups.get(0));
            if (!(choice instanceof Topic))
                return;
            chosen = (Topic) choice;
        }
        Registry2.select(chosen);
        // Only the window form refreshes; the group form selects and stops.
        if (window != null && window.getCurrentView() != null)
            window.getCurrentView().refresh();
    }
}
