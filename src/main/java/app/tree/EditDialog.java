/*
 * Modal Swing dialog in two forms. The tag-choosing form builds a HandleTreePanel on a copy of the
 * given set and shows itself lazily: the first call to showDialog, or to any accessor that goes
 * through it, packs and centres the dialog and blocks until it closes, and later calls only return
 * the stored answer. The element-editing form shows itself inside its constructor, writes the
 * fields back on OK, and reports 0 or 1 to the callback before the constructor returns. The
 * accepted flag is the state both forms share with their buttons.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * The modal dialog that chooses a set of tags in a tag tree. It opens the first time its
 * answer is asked for; the chosen set can then be read or written back into the set it
 * was opened with. Its other form edits the fields of a page element.
 */
class EditDialog extends JDialog {

    /**
     * The set the dialog was opened with, or a fresh empty set when none was given; isModified
     * compares the panel's choice against it.
     */
    private final Set initial;
    private final HandleTreePanel panel;
    private final boolean readOnly;
    private boolean accepted;
    private boolean shown;

    @SuppressWarnings("unchecked")
    EditDialog(String title, Session session, Set selection, boolean readOnly, GraphicsConfiguration gc) {
        // Null owner and modal true: setVisible blocks the caller until the dialog is disposed. A
        // null title becomes the empty string.
        super((Frame) null, title == null ? "" : title, true, gc);
        this.initial = selection == null ? new HashSet() : selection;
        this.readOnly = readOnly;
        // The panel works on a copy, so the caller's set is not changed by choosing; the choice is
        // read back through getSelection.
        this.panel = new HandleTreePanel(session, new HashSet<Tag>(this.initial), readOnly);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(new ScalingModelScrollPane(this, panel, panel), BorderLayout.CENTER);
        JToolBar buttons = new JToolBar();
        buttons.setFloatable(false);
        buttons.add(Box.createHorizontalGlue());
        buttons.add(new OkAction(this, UIManager.getString("OptionPane.okButtonText")));
        // A read-only dialog gets only OK, so OK or closing the window are its only ways out.
        if (!readOnly) {
            buttons.add(new CancelAction(this, UIManager.getString("OptionPane.cancelButtonText")));
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * The dialog that edits a page element beside the given node: its name, text, tags, items and
     * links. It shows at once; OK writes the fields into the element and the callback hears 0,
     * closing it otherwise gives 1.
     */
    EditDialog(Evaluator context, MapNode beside, MapNode element, DialogCallback callback, String title, GraphicsConfiguration gc) {
        // A null or empty title falls back to the name of the node the element is edited beside.
        super((Frame) null, title == null || title.isEmpty() ? beside.getName() : title, true, gc);
        this.initial = new HashSet();
        // readOnly true makes isModified return false before it would look at the panel, which
        // this form leaves null.
        this.readOnly = true;
        this.panel = null;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JTextField name = new JTextField(element.getName(), 30);
        JTextField text = new JTextField(element.getText(), 30);
        JTextField tags = new JTextField(ElementEditor.formatTypes(element), 30);
        JTextField items = new JTextField(ElementEditor.formatItems(element), 30);
        JTextField links = new JTextField(ElementEditor.formatLinks(element), 30);
        JPanel fields = new JPanel(new GridLayout(0, 1));
        // GridLayout(0, 1) gives one column, so the fields stack in the order name, text, tags,
        // items, links.
        for (JTextField field : new JTextField[] {name, text, tags, items, links}) fields.add(field);
        getContentPane().add(fields, BorderLayout.CENTER);
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> {
            String newName = name.getText().trim();
            // The element is renamed only when the trimmed name is non-empty and no model entry
            // has that name; on a clash the old name stays without any message.
            if (!newName.isEmpty() && element.getModel().getEntry(newName) == null) element.rename(newName);
            // Text is stored as typed, untrimmed, while tags, items and links are trimmed before
            // they are parsed.
            element.setText(text.getText());
            ElementEditor.setTags(element, tags.getText().trim());
            ElementEditor.setItems(element, items.getText().trim());
            ElementEditor.setLinks(element, links.getText().trim());
            // These run after all fields are written, so the comment and the added links are
            // derived from the new values.
            ElementEditor.writeComment(element);
            ElementEditor.addMissingLinks(element);
            accepted = true;
            // accepted is set before dispose so that the showDialog call blocked in the
            // constructor returns true.
            dispose();
        });
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> dispose());
        JToolBar buttons = new JToolBar();
        buttons.setFloatable(false);
        buttons.add(Box.createHorizontalGlue());
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Blocks here because the dialog is modal; the callback runs only after it closes.
        // Example: OK gives onResult(0), Cancel or closing the window gives onResult(1).
        showDialog();
        if (callback != null) callback.onResult(accepted ? 0 : 1);
    }

    /** Shows the dialog (once) and tells whether it was closed with OK. */
    boolean showDialog() {
        // The shown flag makes the call idempotent: the first call blocks, later calls return the
        // stored answer at once, whichever accessor name they come through.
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
        // Compares by set equality, so choosing a tag and then unchoosing it again counts as
        // unmodified.
        return !readOnly && !panel.getChosen().equals(initial);
    }

    Set getSelection() {
        // Opens the dialog first if it has not been shown, then returns a new set so the caller
        // cannot alter the panel's choice.
        showDialog();
        return new HashSet<>(panel.getChosen());
    }

    Set getResult() {
        return getSelection();
    }

    /**
     * Static setter for the answer; in the tag-choosing form it is the only code shown that sets
     * accepted, and it must run before the modal dialog closes for showDialog to report it.
     */
    static void setResult(EditDialog dialog, boolean accepted) {
        dialog.accepted = accepted;
    }
}
