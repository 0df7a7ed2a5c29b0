/*
 * Opens a document for the given variant through FileDialogs and runs it in a new Session. The new
 * session is built with the chosen document, the true flag and the view's graphics configuration,
 * and gets preferences for that configuration. A SessionRunner links the new session to the parent
 * session and the owner's source, runs it, and is closed afterwards. The owner's refreshable view
 * is reloaded at the end. Labels, the region key and error titles come from a seven-entry static
 * table, built once from two encoded blocks.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

class RenderAction extends AbstractAction {
    final FilterPanel owner;
    private final int variant;

    RenderAction(FilterPanel owner, int variant) {
        this.owner = owner;
        this.variant = variant;
        // Variant 1 uses entry 6 as the label base; any other value uses entry 1.
        final String base = variant == 1
                ? table[6]
                : table[1];
        Messages.configure(this, table[3], Messages.format(
                table[2], base), null);
        // Busy state and region permission are checked once, when the action is built.
        setEnabled(!FilterPanel.isBusy(owner) && RegionGate.isAllowed(table[4]));
    }

    public void actionPerformed(ActionEvent e) {
        Refreshable refresh = owner.getRefreshable();
        if (refresh == null) {
            return;
        }
        // A busy panel makes the action do nothing, even when it was enabled at construction.
        if (FilterPanel.isBusy(owner)) {
            return;
        }
        final GraphicsConfiguration gc = refresh.getGraphicsConfiguration();
        SessionRunner runner = null;
        try {
            Session parentSession = FilterPanel.getSession(owner);
            // A null document means nothing was chosen. This return skips the runner close and the
            // final reload below.
            Document2 doc = new FileDialogs(parentSession.getLoaderSource()).openSource(variant, gc);
            if (doc == null) {
                return;
            }
            Session spawnSession = new Session(doc, true, gc);
            spawnSession.setPreferences(Messages.preferencesFor(gc));
            runner = new SessionRunner(parentSession, spawnSession,
                    FilterPanel.getSource(owner), gc);
            runner.run();
            // On success the view is reloaded twice: here through a fresh getRefreshable call, and
            // again below through the view captured at the start.
            owner.getRefreshable().reload();
        } catch (ConfigSecurityException e1) {
        } catch (IOException ex) {
            ErrorDialogs.reportExceptionFrom(FilterPanel.getSession(owner), table[0], ex);
        } catch (Exception ex) {
            ErrorDialogs.reportError(table[5], (Throwable) ex);
        }
        // The runner is null when the run failed before it was built. Otherwise it is closed
        // whether or not run threw.
        if (runner != null) {
            runner.close();
        }
        refresh.reload();
    }

    private static final String[] table;
    static {
        String data = "";
        int dataLength = data.length();
        char segmentLength = 6;
        int offset = -1;
        String[] result = new String[7];
        int index = 0;
        int key = 80;
        boolean secondBlock = false;
        // This loop works as in the sibling actions. Both blocks start with a segment length of 6;
        // the first key is 80 and the second is 75.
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
            segmentLength = 6;
            offset = -1;
            key = 75;
        }
        table = result;
    }

    /**
     * Position values here mix chars and plain ints. Positions 2 to 4 use 26, 59 and 84.
     */
    private static String combine(String s, int k) {
        char[] chars = s.toCharArray();
        int i = 0;
        do {
            chars[i] ^= k ^ (i % 7 == 0
                    ? 'x'
                    : i % 7 == 1
                    ? 'n'
                    : i % 7 == 2
                    ? 26
                    : i % 7 == 3
                    ? 59
                    : i % 7 == 4
                    ? 84
                    : i % 7 == 5
                    ? 'U'
                    : 'E');
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
