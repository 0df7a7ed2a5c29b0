/*
 * Shows a modal form asking for a password and a key, each entered twice, and returns them as a
 * new FileHeader once both pairs agree. A shared StrengthKeyListener watches the first password
 * field and the first key field. It updates a strength label and level through the static
 * accessors at the bottom. The label text for each level comes from four hint strings that are
 * resolved through Messages when the class loads.
 */
package app.tree;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class NewPasswordDialog {
   private static String weakHint;
   private static String mediumHint;
    private static String fairHint;
    private static String strongHint;
    private final String dialogTitle;
   private final JPasswordField passwordField;
   private final JPasswordField passwordConfirmField;
   private final JPasswordField keyField;
   private final JPasswordField keyConfirmField;
   private final JLabel strengthLabel;
   private final Component parent;
   /**
    * Kept in step with strengthLabel: both start in the weak state, and the listener changes the
    * label only when the level it computes differs from this value.
    */
   private int strengthLevel;
    private final JPanel panel;
    /**
     * Thirteen decoded entries: some serve as keys for Messages.getString, and others are appended
     * to field captions as they are.
     */
    private static final String[] labels;

    // Decodes the embedded string table.
    static {
        String[] str = new String[13];
        int idx = 0;
        String data = "";
        int l = data.length();
        char ch = '\u0011';
        int pos = -1;
        int xorVal = 42;
        int routeFlag = -1;
        // The first chunk's length comes from ch, and each later chunk is preceded by a character
        // giving its length; every chunk is XOR-unmasked and interned into the next slot.
        while (l > 0) {
            pos += 1;
            char[] chunk = data.substring(pos, pos + ch).toCharArray();
            int cursor = 0;
            boolean checkEnd = chunk.length > 1;

            while(true) {
                if(checkEnd && chunk.length <= cursor) {
                    break;
                }
                int mask;
                switch(cursor % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 28;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 63;
                }

                chunk[cursor] = (char)(chunk[cursor] ^ (xorVal ^ mask));
                ++cursor;
                checkEnd = true;
            }

            String decoded = (new String(chunk)).intern();
            str[idx++] = decoded;
            pos += ch;
            if(pos < l) {
                ch = data.charAt(pos);
                continue;
            }
            // routeFlag becomes 0 after the first table ends, so a second table is decoded with
            // its own key and first chunk length, and then the loop stops.
            if(routeFlag == 0) {
                break;
            }

            data = "";
            l = data.length();
            ch = 11;
            pos = -1;
            xorVal = 64;
            routeFlag = 0;
        }

        labels = str;
        // The four hints are resolved once here and shared by every dialog.
        weakHint = Messages.getString(labels[12]);
        mediumHint = Messages.getString(labels[7]);
        fairHint = Messages.getString(labels[9]);
        strongHint = Messages.getString(labels[6]);
    }

   public NewPasswordDialog(String dialogTitle, GraphicsConfiguration parent) {
      this.passwordField = new JPasswordField(40);
      this.passwordConfirmField = new JPasswordField(40);
      this.keyField = new JPasswordField(40);
      this.keyConfirmField = new JPasswordField(40);
      this.strengthLabel = new JLabel(weakHint);
      this.strengthLevel = 0;
      this.dialogTitle = dialogTitle;
      this.parent = Messages.parentFor(parent);
      this.panel = this.buildPanel();
   }

   private JPanel buildPanel() {
      // One listener serves both the password field and the key field; the confirm fields have
      // none, so typing in them leaves the strength unchanged.
      StrengthKeyListener currentListener = new StrengthKeyListener(this, null);
      this.passwordField.addKeyListener(currentListener);
      this.keyField.addKeyListener(currentListener);
      JPanel panel = new JPanel(new FormGridLayout(4, 2));
      panel.add(new JLabel(Messages.getString(labels[11])));
      LabeledFieldRow passwordsRow = new LabeledFieldRow();
      passwordsRow.addField(Messages.getString(labels[5]) + labels[10], this.passwordField);
      passwordsRow.addField(Messages.getString(labels[8]) + labels[3], this.passwordConfirmField);
      panel.add(passwordsRow);
      panel.add(new JLabel(Messages.getString(labels[1])));
      LabeledFieldRow keysRow = new LabeledFieldRow();
      keysRow.addField(Messages.getString(labels[2]) + labels[3], this.keyField);
      keysRow.addField(Messages.getString(labels[0]) + labels[3], this.keyConfirmField);
      panel.add(keysRow);
      panel.add(this.strengthLabel);
      return panel;
   }

   public FileHeader askPasswords(FileHeader oldHeader) throws CryptoException {
       String g= EncryptedFile.getGlobalSecret();


       // Fields are prefilled only from a header that is not encrypted; otherwise they keep
       // whatever text they already hold.
       if(!oldHeader.isEncrypted()) {
         this.passwordField.setText(oldHeader.getPassword());
         this.passwordConfirmField.setText(oldHeader.getPassword());
         this.keyField.setText(oldHeader.getKey());
         this.keyConfirmField.setText(oldHeader.getKey());
      }

      ErrorDialogs.applyDialogDefaults();
      while(true) {

         // Option type 2 and message type 3 are JOptionPane.OK_CANCEL_OPTION and QUESTION_MESSAGE;
         // the title is a localized prefix, a space and dialogTitle.
         int opt = JOptionPane.showConfirmDialog(this.parent, this.panel, Messages.getString(labels[4]) + " " + this.dialogTitle, 2, 3, AppEdition.getIcon());

         // Cancelling or closing the window ends the prompt with a CryptoException.
         if(opt != JOptionPane.OK_OPTION) {
             if(g != null) {
                continue;
             }
             throw new CryptoException();
         }

         // When an entry does not match its confirmation, the text is kept and the form is shown
         // again. Two empty pairs also match, giving a header with an empty password and key.
         if(Arrays.equals(this.passwordField.getPassword(), this.passwordConfirmField.getPassword()) && Arrays.equals(this.keyField.getPassword(), this.keyConfirmField.getPassword())) {
            return new FileHeader(this.passwordField.getPassword(), this.keyField.getPassword());
         }
      }
   }

    /**
     * Package-level accessors that StrengthKeyListener uses to read the fields and hints and to
     * update the strength state.
     */
    static JPasswordField getPasswordField(NewPasswordDialog dialog) {
       return dialog.passwordField;
    }

    static JPasswordField getKeyField(NewPasswordDialog dialog) {
       return dialog.keyField;
    }

    static int getStrength(NewPasswordDialog dialog) {
       return dialog.strengthLevel;
    }

    static String getWeakHint() {
       return weakHint;
    }

    static JLabel getStrengthLabel(NewPasswordDialog dialog) {
       return dialog.strengthLabel;
    }

    static String getFairHint() {
       return fairHint;
    }

    static String getMediumHint() {
       return mediumHint;
    }

    static String getStrongHint() {
       return strongHint;
    }

    static int setStrength(NewPasswordDialog dialog, int level) {
       return dialog.strengthLevel = level;
    }
 }
