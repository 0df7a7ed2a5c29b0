/*
 * Lets the user choose a file through the session's loader source and reads it as UTF-8 with
 * RuleReader. Each loaded MapNode is added to the owner's refreshable view. The registered views
 * then have their models closed and are reset, and an info message shows the file's absolute path.
 * The static table supplies the label, the region key and the message key. The finally block
 * closes the reader and hides the busy indicator on every path out of the try.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;

import javax.swing.AbstractAction;

class ImportEntriesAction extends AbstractAction {
    final FilterPanel owner;

    ImportEntriesAction(FilterPanel owner) {
        this.owner = owner;
        Messages.configure(this, table[2]);
        setEnabled(RegionGate.isAllowed(table[0]));
    }

    public void actionPerformed(ActionEvent e) {
        // When getMarkers returns a non-null array, both loops below stop after their first
        // element.
        int[] s = ConfigSeal.getMarkers();
        Reader r = null;
        try {
            String path = XmlWriter.joinSanitized(new String[]{table[1],
                    FilterPanel.getSource(owner).getDisplayName()});
            File file = FilterPanel.getSession(owner).getLoaderSource().chooseFile(FilterPanel.getSession(owner),
                    path, FilterPanel.getWindow(owner).getGraphicsConfiguration());
            // Null means no file was chosen. Returning here still runs the finally block, which
            // finds r null and hides an indicator that was never shown.
            if (file == null) {
                return;
            }
            r = new Utf8FileReader(file);
            BusyIndicator.show(FilterPanel.getWindow(owner));
            RuleReader loader = new RuleReader(FilterPanel.getSession(owner), r);
            for (MapNode node : loader.loadEntries(FilterPanel.getSource(owner))) {
                owner.getRefreshable().addNode(node);
                if (s != null) {
                    break;
                }
            }
            // Each view's model is closed before reset is called on that same view.
            for (Refreshable rf : FilterPanel.getViews(owner).values()) {
                rf.getModel().close();
                rf.reset();
                if (s != null) {
                    break;
                }
            }
            ErrorDialogs.showInfoMessageFrom(FilterPanel.getSession(owner), Messages.get(table[3]),
                    file.getAbsolutePath());
        } catch (IOException ex) {
            // Read and load I/O failures go to the session-aware reporter. Any other exception
            // goes to the plain reporter, titled by the panel.
            ErrorDialogs.reportExceptionFrom(FilterPanel.getSession(owner), FilterPanel.getTitle(owner), ex);
        } catch (Exception ex) {
            ErrorDialogs.reportError(FilterPanel.getTitle(owner), (Throwable) ex);
        } finally {
            try {
                if (r != null) {
                    // A failed close is swallowed so the busy indicator below is still hidden.
                    r.close();
                }
            } catch (IOException ignored) {
            }
            BusyIndicator.hide(FilterPanel.getWindow(owner));
        }
    }

    private static final String[] table;
    static {
        String data = "";
        int dataLength = data.length();
        char segmentLength = 12;
        int offset = -1;
        String[] result = new String[4];
        int index = 0;
        int key = 84;
        boolean secondBlock = false;
        // The first segment spans chars 0 to 11, since offset starts at -1 and the length starts
        // at 12. The char at index 12 then gives the next segment's length, and the next pass
        // starts at offset 13. When a block is used up, the second block is loaded once with its
        // own starting length and key.
        while (dataLength > 0) {
            offset++;
            String segment = data.substring(offset, offset + segmentLength);
            result[index++] = combine(segment, key);
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // the table continues in a second encoded block with its own key
            secondBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = 21;
            offset = -1;
            key = 94;
        }
        table = result;
    }

    /**
     * Each char is XORed with k and with one of seven position values chosen by i % 7. For
     * example, i = 8 uses 'V' because 8 % 7 = 1. The do-while needs a non-empty segment.
     */
    private static String combine(String s, int k) {
        char[] chars = s.toCharArray();
        int i = 0;
        do {
            chars[i] ^= k ^ (i % 7 == 0
                    ? 'b'
                    : i % 7 == 1
                    ? 'V'
                    : i % 7 == 2
                    ? 'n'
                    : i % 7 == 3
                    ? ','
                    : i % 7 == 4
                    ? 'E'
                    : i % 7 == 5
                    ? '?'
                    : 5);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
