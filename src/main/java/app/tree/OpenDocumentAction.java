/*
 * Lets the user choose a file through the session's loader source and reads it as UTF-8.
 * TableImporter then loads it into the owner's source through loadWithGraph, and an info message
 * shows the file's absolute path. The label and region key come from a five-entry static table,
 * built once from two encoded blocks. The finally block closes the reader, hides the busy
 * indicator and refreshes the registered views, so the views refresh even after a cancel or an
 * error.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;

import javax.swing.AbstractAction;

class OpenDocumentAction extends AbstractAction {
    final FilterPanel owner;

    OpenDocumentAction(FilterPanel owner) {
        this.owner = owner;
        Messages.configure(this, table[0]);
        setEnabled(RegionGate.isAllowed(table[2]));
    }

    public void actionPerformed(ActionEvent e) {
        int[] s = ConfigSeal.getMarkers();
        Reader r = null;
        try {
            // The suggested path is built from three parts: a table entry, the source's display
            // name and a second table entry.
            String path = ReportOutput.joinPath(new String[]{table[1],
                    FilterPanel.getSource(owner).getDisplayName(),
                    table[4]});
            File f = FilterPanel.getSession(owner).getLoaderSource().chooseFile(FilterPanel.getSession(owner),
                    path, FilterPanel.getWindow(owner).getGraphicsConfiguration());
            // A cancelled chooser returns here, but the finally block still runs and refreshes the
            // views.
            if (f == null) {
                return;
            }
            r = new Utf8FileReader(f);
            BusyIndicator.show(FilterPanel.getWindow(owner));
            TableImporter loader = new TableImporter(FilterPanel.getSession(owner), r);
            loader.loadWithGraph(FilterPanel.getSource(owner));
            ErrorDialogs.showInfoMessageFrom(FilterPanel.getSession(owner), Messages.get(table[3]),
                    f.getAbsolutePath());
        } catch (IOException ex) {
            ErrorDialogs.reportExceptionFrom(FilterPanel.getSession(owner), FilterPanel.getTitle(owner), ex);
        } catch (Exception ex) {
            // Only exceptions that are not IOException reach this generic reporter.
            ErrorDialogs.reportError(FilterPanel.getTitle(owner), (Throwable) ex);
        } finally {
            try {
                if (r != null) {
                    r.close();
                }
            } catch (IOException ignored) {
            }
            BusyIndicator.hide(FilterPanel.getWindow(owner));
            // The refresh runs after the reader is closed and the indicator is hidden. When
            // getMarkers returned non-null, only the first view is refreshed.
            for (Refreshable refresh : FilterPanel.getViews(owner).values()) {
                refresh.refresh();
                if (s != null) break;
            }
        }
    }

    private static final String[] table;
    static {
        String data = "";
        int dataLength = data.length();
        char segmentLength = 15;
        int offset = -1;
        String[] result = new String[5];
        int index = 0;
        int key = 122;
        boolean secondBlock = false;
        // Each segment's length is the char that follows the previous segment. The first block
        // starts with length 15 and key 122, and the second block with length 15 and key 112.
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
            segmentLength = 15;
            offset = -1;
            key = 112;
        }
        table = result;
    }

    /**
     * Each char is XORed with k and with the value for its position i % 7. Position 6 uses '2'.
     */
    private static String combine(String s, int k) {
        char[] chars = s.toCharArray();
        int i = 0;
        do {
            chars[i] ^= k ^ (i % 7 == 0
                    ? 'O'
                    : i % 7 == 1
                    ? 'L'
                    : i % 7 == 2
                    ? '^'
                    : i % 7 == 3
                    ? '&'
                    : i % 7 == 4
                    ? 'g'
                    : i % 7 == 5
                    ? '\b'
                    : '2');
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
