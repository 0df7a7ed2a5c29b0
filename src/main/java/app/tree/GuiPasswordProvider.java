/*
 * Asks for a file's password in a Swing dialog. A static block rebuilds a table of thirteen
 * strings and translates four of them into static labels before any instance exists. The
 * constructor then builds both panels, and readPassword shows the confirm panel in an OK/Cancel
 * dialog titled with the file name. It takes the typed characters, clears the field for the next
 * prompt, and returns a copy or throws CryptoException on anything but OK.
 */
package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class GuiPasswordProvider extends PasswordProvider {

    private final String fileName;

    private final JPasswordField firstPassword = new JPasswordField(40);
    private final JPasswordField secondPassword = new JPasswordField(40);
    private final JPasswordField thirdPassword = new JPasswordField(40);
    private final JPasswordField fourthPassword = new JPasswordField(40);

    private static String dialogTitle;
    private static String promptText;
    private static String keyLabel;
    private static String errorText;

    /**
     * dialogTitle is already set here because the static block finishes before any instance field
     * initializer runs.
     */
    private final JLabel titleLabel = new JLabel(dialogTitle);

    private int attempts = 0;

    private final Component parent;
    private final JPasswordField confirmField = new JPasswordField(40);
    /**
     * Holds the array last read from the field; callers only ever get clones of it.
     */
    private char[] password;
    private JPanel formPanel;
    private JPanel confirmPanel;

    public GuiPasswordProvider(String fileName, GraphicsConfiguration config) {
        this.fileName = fileName;
        this.parent = Messages.getParentComponent(config);
        this.formPanel = buildForm();
        this.confirmPanel = buildConfirmPanel();
    }

    private JPanel buildForm() {
        JPanel panel = new JPanel(new FormGridLayout(4, 2));
        panel.add(new JLabel(Messages.translate(strings[10])));
        LabeledFieldRow row1 = new LabeledFieldRow();
        // Each label is the translated text followed by an untranslated suffix taken from the same
        // table.
        row1.addField(Messages.translate(strings[1]) + strings[6], firstPassword);
        row1.addField(Messages.translate(strings[0]) + strings[8], secondPassword);
        panel.add(row1);
        panel.add(new JLabel(Messages.translate(strings[2])));
        LabeledFieldRow row2 = new LabeledFieldRow();
        row2.addField(Messages.translate(strings[5]) + strings[8], thirdPassword);
        row2.addField(Messages.translate(strings[9]) + strings[8], fourthPassword);
        panel.add(row2);
        panel.add(titleLabel);
        return panel;
    }

    private JPanel buildConfirmPanel() {
        LabeledFieldRow row = new LabeledFieldRow();
        row.addField(Messages.translate(strings[5]) + strings[8], confirmField);
        // LabeledFieldRow is returned directly as the panel, so it is itself a JPanel.
        return row;
    }

    @Override
    public char[] readPassword() throws CryptoException {

        ErrorDialogs.applyDialogDefaults();

        int option = JOptionPane.showConfirmDialog(parent, confirmPanel,
                Messages.translate(strings[7]) + " " + fileName,
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, AppEdition.getIcon());

        // The characters are read before the option is checked so the field is cleared on both OK
        // and Cancel.
        password = confirmField.getPassword();

        confirmField.setText("");

        if (option != JOptionPane.OK_OPTION)
            throw new CryptoException();
        // A clone is returned so the caller can change its array without touching the kept one.
        return copyChars(password);
    }

    private char[] copyChars(char[] input) {
        if (input == null) {
            return null;
        }
        return input.clone();
    }

    private static final String[] strings;

    static {
        // the strings are stored in two scrambled blocks of length-prefixed pieces
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int pieceLength = 17;
        int xorKey = 80;
        boolean lastBlock = false;
        int pos = -1;
        // Each piece is followed by one character holding the length of the next. With pos at -1
        // the first substring spans 0 to 17, pos then becomes 17, charAt(17) gives the next
        // length, and that piece starts at 18.
        while (encodedLength > 0) {
            decoded[count++] = decode(encoded.substring(++pos, pos + pieceLength), xorKey);
            if ((pos += pieceLength) < encodedLength) {
                pieceLength = encoded.charAt(pos);
                continue;
            }
            // At the end of the first block the loop restarts on the second, with first length 5
            // and key 43, and stops at the end of that one.
            if (lastBlock)
                break;
            encoded = "";
            encodedLength = encoded.length();
            pieceLength = 5;
            xorKey = 43;
            lastBlock = true;
            pos = -1;
        }
        strings = decoded;
        dialogTitle = Messages.translate(strings[3]);
        promptText = Messages.translate(strings[12]);
        keyLabel = Messages.translate(strings[4]);
        errorText = Messages.translate(strings[11]);
    }

    /**
     * Restores a string stored in scrambled form.
     */
    private static String decode(String piece, int xorKey) {
        char[] chars = piece.toCharArray();
        int index = 0;
        // The do-while touches index 0 before testing the length, so piece must be non-empty.
        do {
            int mask;
            switch (index % 7) {
            case 0:
                mask = 94;
                break;
            case 1:
                mask = 81;
                break;
            case 2:
                mask = 112;
                break;
            case 3:
                mask = 25;
                break;
            case 4:
                mask = 111;
                break;
            case 5:
                mask = 46;
                break;
            default:
                mask = 85;
                break;
            }
            // Each character is XORed with xorKey ^ mask. The mask repeats every seven positions,
            // so index 7 reuses the mask of index 0.
            chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
