/*
 * Wraps whatever panel setContentPane receives together with one shared button row. OK and Cancel
 * both dispose the dialog and record which was pressed. Because cancelled starts true, closing the
 * window or never pressing OK reads as cancelled.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A modal window around a settings panel, with OK and Cancel buttons below it; closing the window
 * cancels it.
 */
public class SettingsWindow extends JDialog {
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private boolean cancelled = true;

    public SettingsWindow(Frame owner, String title) {
        super(owner, title, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        // The flag is set before dispose, so it is already final once the modal show returns.
        ok.addActionListener(e -> close(false));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> close(true));
        buttons.add(ok);
        buttons.add(cancel);
        // OK is the default button, so Enter accepts.
        getRootPane().setDefaultButton(ok);
    }

    private void close(boolean cancel) {
        cancelled = cancel;
        dispose();
    }

    /** Shows the panel above the buttons. */
    @Override
    public void setContentPane(Container panel) {
        // Each call builds a new wrapper but reuses the one button row, which moves into the new
        // content.
        JPanel content = new JPanel(new BorderLayout());
        content.add(panel, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        super.setContentPane(content);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
