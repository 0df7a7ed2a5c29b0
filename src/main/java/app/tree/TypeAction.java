/*
 * Button listener that shows a ModelTreePanel in an OK/Cancel dialog and passes the chosen page to
 * the session's cleanup task. It then relabels the button with the page's name.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/** Report settings button that chooses the page (of the cleanup task) the report is for. */
class TypeAction implements ActionListener {

    final DealSettingsPanel view;

    /**
     * The second argument is not stored.
     */
    TypeAction(DealSettingsPanel view, Object unused) {
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Session session = DealSettingsPanel.getContext(view);
        ModelTreePanel panel = new ModelTreePanel(session);
        // Anything but OK, including closing the dialog, leaves the cleanup task and the button
        // unchanged.
        if (JOptionPane.showConfirmDialog(view, panel, null, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        Page page = panel.getSelected();
        // Confirming with no page chosen also changes nothing.
        if (page == null) return;
        session.getCleanupTask().selectPage(page);
        // Only a JButton source gets the new label; other sources still change the page.
        if (event.getSource() instanceof JButton) {
            ((JButton) event.getSource()).setText(page.getName());
        }
    }
}
