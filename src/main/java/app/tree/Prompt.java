/*
 * Shows a text field in a modal confirm dialog and keeps the text to hand back; the answer is
 * fixed once the constructor returns.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/** Asks for a new text value in a modal dialog; read-only when not editable. */
public class Prompt {
    private final String result;

    public Prompt(Object value, boolean editable, GraphicsConfiguration gc) {
        // A null value shows as, and if unchanged returns as, an empty string.
        String text = value == null ? "" : value.toString();
        JTextField field = new JTextField(text, 30);
        field.setEditable(editable);
        // Read-only, the dialog offers a single button, so no choice can change the result.
        int choice = JOptionPane.showConfirmDialog(null, field, null,
                editable ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        // Cancel, closing the dialog, or a read-only field all give back the original text.
        result = editable && choice == JOptionPane.OK_OPTION ? field.getText() : text;
    }

    /** the value entered, or the one given where the dialog was cancelled or read-only */
    public String getResult() {
        return result;
    }
}
