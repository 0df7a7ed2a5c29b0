package app.tree;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Modal dialog showing a scrollable component above a toolbar.
 */
public class ModalDialog {
    private final GraphicsConfiguration graphicsConfig;
    private final JScrollPane scrollPane;
    private int result;
    private ImageIcon icon;
    private final String title;
    private Action extraAction;
    private JDialog dialog;

    public ModalDialog(String title, JComponent content, GraphicsConfiguration gc) {
        this.title = title;
        this.scrollPane = new JScrollPane(content);
        this.graphicsConfig = gc;
        this.scrollPane.getViewport().setBackground(Color.WHITE);
    }

    public int showDialog() {
        JFrame frame = Messages.createFrame(this.title, this.graphicsConfig);
        this.dialog = new JDialog(frame, this.title, true);
        this.dialog.setDefaultCloseOperation(0);
        this.dialog.addWindowListener(new ResultWindowListener(this));

        Container panel = this.dialog.getContentPane();
        panel.add(this.scrollPane);
        if (this.icon != null) {
            panel.add(new JLabel(this.icon), strings[3]);
        }

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new ConfirmAction(this));
        if (this.extraAction != null) {
            toolbar.add(this.extraAction);
        }

        toolbar.add(new CancelAction(this));
        panel.add(toolbar, strings[5]);

        this.dialog.setSize(Strings.dialogSize(this.dialog, 50, 50));
        Strings.positionWindow(this.dialog);
        this.dialog.setVisible(true);
        return this.result;
    }

    public void display() {
        JFrame frame = Messages.createFrame(this.title, this.graphicsConfig);
        this.dialog = new JDialog(frame, this.title, true);
        this.dialog.setDefaultCloseOperation(0);
        this.dialog.addWindowListener(new DisplayWindowListener(this));

        Container panel = this.dialog.getContentPane();
        panel.setBackground(Color.WHITE);
        panel.add(this.scrollPane);
        if (this.icon != null) {
            panel.add(new JLabel(this.icon), strings[4]);
        }

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new ConfirmAction(this));
        if (this.extraAction != null) {
            toolbar.add(this.extraAction);
        }

        panel.add(toolbar, strings[0]);
        this.dialog.setSize(Strings.dialogSize(this.dialog, 50, 50));
        Logger.log(strings[1], Strings.dialogSize(this.dialog, 50, 50));
        Strings.positionWindow(this.dialog);
        Logger.log(strings[2], this.dialog.getBounds());
        this.dialog.setVisible(true);
    }

    public boolean isCancelled() {
        return this.result == -1;
    }

    static int setResult(ModalDialog modalDialog, int result) {
        modalDialog.result = result;
        return result;
    }

    static JDialog getDialog(ModalDialog modalDialog) {
        return modalDialog.dialog;
    }

    private static final String[] strings;

    static {
        String[] decodedStrings = new String[6];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkSize = '\u0005';
        int pos = -1;
        int key = 115;
        boolean secondBlock = false;
        // Chunks are length-prefixed and XOR-decoded with a rotating mask.
        while (encodedLength > 0) {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkSize);
            char[] chars = chunk.toCharArray();
            int offset = 0;
            do {
                int mask;
                switch (offset % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[offset] = (char) (chars[offset] ^ (key ^ mask));
                offset++;
            } while (offset < chars.length);
            decodedStrings[index++] = new String(chars).intern();
            if ((pos += chunkSize) < encodedLength) {
                chunkSize = encoded.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkSize = '\u0004';
            pos = -1;
            key = 77;
            secondBlock = true;
        }
        strings = decodedStrings;
    }
}
