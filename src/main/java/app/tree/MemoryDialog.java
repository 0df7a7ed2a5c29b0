/*
 * Shows one lazily created dialog that lists fixed text entries, the default locale and the JVM's
 * maximum, total and free memory, each in a read-only text field. Labels, formats and message keys
 * come from a string table decoded once in the static initializer. showDialog builds the dialog on
 * its first call, and on every call it refreshes the three memory fields before showing it. The
 * refresh button calls showDialog again through MemoryDialogAction. formatBytes turns a byte count
 * into a short scaled figure.
 */
package app.tree;

import java.awt.Component;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Fenster um den Speicher usw. der Anwendung anzuzeigen.
 */
public class MemoryDialog {

    /**
     * Created on the first showDialog call and reused afterwards, so the frame passed on that
     * first call stays its owner.
     */
    private static JDialog dialog = null;
    /**
     * These memory fields are kept so that later showDialog calls can update them without
     * rebuilding the dialog.
     */
    private static JTextField maxMemory;
    private static JTextField totalMemory;
    private static JTextField freeMemory;
    
    private static final String[] strings;

    // decodes the encoded string table
    static {
        String[] decoded = new String[25];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Two passes fill the one shared table. The first uses key 39 and a first chunk length of
        // 5. The second resets the data and uses key 67 and a first chunk length of 16, and
        // lastPart ends the loop after it.
        int chunkLength = 5;
        int index = -1;
        int key = 39;
        boolean lastPart = false;
        while (dataLength > 0) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                // The character after each chunk gives the next chunk's length, and the index++ at
                // the loop top steps past it.
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 16;
            index = -1;
            key = 67;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Öffnet einen Dialog um den Speicher der Anwendung anzuzeigen.
     */
    public static void showDialog(JFrame frame) {

        // get some basic information

        Runtime runtime = Runtime.getRuntime();

        // check if we have to create the dialog

        if (dialog == null) {
            dialog = new JDialog(frame, Messages.getText(strings[3]));
            // Hiding instead of disposing keeps the static instance usable for the next call.
            dialog.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);


            // create the fields
            
            LabeledFieldRow b = new LabeledFieldRow();

            JTextField f1 = new JTextField(30);
            f1.setText(Messages.getOr(strings[8], "") + strings[0] + Messages.getOr(strings[13], "") + strings[1] + Messages.getOr(strings[9], "") + "");
            f1.setEditable(false);
            b.addField(strings[15], f1);

            JTextField f2 = new JTextField(30);
            f2.setText(Locale.getDefault().getDisplayName());
            f2.setEditable(false);
            b.addField(strings[23], f2);

            JTextField f3 = new JTextField(30);
            f3.setText(Messages.getOr(strings[10], ""));
            f3.setEditable(false);
            b.addField(strings[2], f3);

            JTextField f4 = new JTextField(30);
            f4.setText(Messages.getOr(strings[20], ""));
            f4.setEditable(false);
            b.addField(strings[12], f4);

            JTextField f5 = new JTextField(30);
            f5.setText(Messages.getOr(strings[21], ""));
            f5.setEditable(false);
            b.addField(strings[5], f5);

            maxMemory = new JTextField(30);
            maxMemory.setText(formatMemory(runtime.maxMemory()));
            maxMemory.setEditable(false);
            b.addField(strings[17], maxMemory);

            totalMemory = new JTextField(30);
            totalMemory.setText(formatMemory(runtime.totalMemory()));
            totalMemory.setEditable(false);
            b.addField(strings[24], totalMemory);

            freeMemory = new JTextField(30);
            freeMemory.setText(formatMemory(runtime.freeMemory()));
            freeMemory.setEditable(false);
            b.addField(strings[7], freeMemory);

            JTextField f6 = new JTextField(30);
            f6.setText(Messages.getOr(strings[4], ""));
            f6.setEditable(false);
            b.addField(strings[22], f6);

            dialog.getContentPane().add(new JScrollPane(b));

            // create the button

            JButton refreshButton = new JButton(strings[18]);
            refreshButton.addActionListener(new MemoryDialogAction(frame));
            // strings[6] is passed as the content pane's layout constraint for the button.
            dialog.getContentPane().add(refreshButton, strings[6]);

            // lay out and position the dialog

            dialog.pack();
            Strings.positionWindow((Component) dialog);
        }

        // update needed information

        maxMemory.setText(formatMemory(runtime.maxMemory()));
        // The memory figures are read again on every call, including the first, so a reopened or
        // refreshed dialog shows current values.
        totalMemory.setText(formatMemory(runtime.totalMemory()));
        freeMemory.setText(formatMemory(runtime.freeMemory()));

        // show the dialog

        dialog.setVisible(true);
    }

    /**
     * Formats the given memory size and returns the formated string.
     * 
     * @param size the size to format
     * @return the formated string
     */
    private static String formatMemory(long size) {
        return formatBytes(size);
    }

    public static String formatBytes(long bytes) {
        // Counts below 1024, negative ones included, or a missing unit table give the plain number
        // with the optional suffix.
        if (bytes < 1024 || strings[11] == null) {
            return strings[14] == null ? String.valueOf(bytes) : bytes + strings[14];
        }
        // exp is the floor of the base-1024 logarithm. For example, 1536 bytes gives
        // log(1536)/log(1024), about 1.06, so exp is 1. strings[11] must have at least exp
        // characters, because charAt(exp - 1) picks the unit letter.
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        char pre = strings[11].charAt(exp - 1);
        double convertedValue = bytes / Math.pow(1024, exp);
        // Values below 100 and values from 100 up use different format strings, each given the
        // scaled value and the unit letter. For example, 1536 gives 1.5 and uses strings[19],
        // while 153600 gives 150.0 and uses strings[16].
        if (convertedValue < 100.00) {
            return String.format(strings[19], convertedValue, pre);
        } else {
            return String.format(strings[16], convertedValue, pre);
        }
    }
}
