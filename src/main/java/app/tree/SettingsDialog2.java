/*
 * The whole exchange runs in the constructor: it shows a modal confirm dialog, applies the panel's
 * selections only on OK with a complete panel, then reports the raw answer.
 */
package app.tree;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * The run settings: the method and per-topic rule boxes of the document's filter set. OK
 * stores the ticks into the filter set; the caller is told the answer either way (the main window lays out its navigator again).
 */
class SettingsDialog2 {

    private final SelectionPanel selection;
    private final boolean accepted;

    SettingsDialog2(Session document, DialogCallback context, Object source, GraphicsConfiguration configuration) {
        this.selection = new SelectionPanel(document);
        // A temporary frame on the given screen parents the dialog and is disposed even if showing
        // fails; without a configuration the dialog has no parent.
        JFrame parent = configuration == null ? null : new JFrame(configuration);
        int answer;
        try {
            answer = JOptionPane.showConfirmDialog(parent, new JScrollPane(selection.getPanel()), String.valueOf(document),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        } finally {
            if (parent != null) parent.dispose();
        }
        // OK with an incomplete panel applies nothing, yet the callback still receives OK_OPTION.
        this.accepted = answer == JOptionPane.OK_OPTION && selection.isComplete();
        if (accepted) {
            selection.applySelections();
        }
        context.onResult(answer);
    }
}
