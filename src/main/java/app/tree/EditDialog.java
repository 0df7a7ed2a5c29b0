package app.tree;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The modal dialog that chooses a set of tags in a tag tree. It opens the first time its
 * answer is asked for; the chosen set can then be read or written back into the set it
 * was opened with.
 */
class EditDialog extends JDialog {

    private final Set initial;
    private final HandleTreePanel panel;
    private final boolean readOnly;
    private boolean accepted;
    private boolean shown;

    @SuppressWarnings("unchecked")
    EditDialog(String title, Session session, Set selection, boolean readOnly, GraphicsConfiguration gc) {
        super((Frame) null, title == null ? "" : title, true, gc);
        this.initial = selection == null ? new HashSet() : selection;
        this.readOnly = readOnly;
        this.panel = new HandleTreePanel(session, new HashSet<Tag>(this.initial), readOnly);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(new ScalingModelScrollPane(this, panel, panel), BorderLayout.CENTER);
        JToolBar buttons = new JToolBar();
        buttons.setFloatable(false);
        buttons.add(Box.createHorizontalGlue());
        buttons.add(new OkAction(this, UIManager.getString("OptionPane.okButtonText")));
        if (!readOnly) {
            buttons.add(new CancelAction(this, UIManager.getString("OptionPane.cancelButtonText")));
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** Shows the dialog (once) and tells whether it was closed with OK. */
    boolean showDialog() {
        if (!shown) {
            shown = true;
            pack();
            setLocationRelativeTo(null);
            setVisible(true);
        }
        return accepted;
    }

    boolean isAccepted() {
        return showDialog();
    }

    boolean isConfirmed() {
        return showDialog();
    }

    boolean confirmed() {
        return showDialog();
    }

    boolean isModified() {
        return !readOnly && !panel.getChosen().equals(initial);
    }

    Set getSelection() {
        showDialog();
        return new HashSet<>(panel.getChosen());
    }

    Set getResult() {
        return getSelection();
    }

    /** Writes the chosen set into the set the dialog was opened with. */
    @SuppressWarnings("unchecked")
    void apply() {
        if (!accepted || readOnly) return;
        initial.clear();
        initial.addAll(panel.getChosen());
    }

    void applySelection() {
        apply();
    }

    static void setResult(EditDialog dialog, boolean accepted) {
        dialog.accepted = accepted;
    }
}
