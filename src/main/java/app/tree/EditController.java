/*
 * Edits a map node's properties through a dialog and can fold a locked node into its parent after
 * confirmation. show stores the node, the callback and the settings, then hands itself to the
 * viewer, whose later onResult call reads those fields, so show must run first. Locked nodes are
 * edited in place, while other nodes are replaced by a new entry built from the dialog values.
 * Display strings come from a table filled once when the class loads.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Controller for editing properties.
 */
public class EditController implements DialogCallback {

    private final CostNode host;
    private MapNode workspace;
    private boolean multiple;
    private Map<String, String> settings;
    private DialogCallback parent;

    public EditController(CostNode owner) {
        host = owner;
    }

    public void show(MapNode target, DialogCallback callback, GraphicsConfiguration config) {
        workspace = target;
        parent = callback;
        if (workspace == null) return;

        String headline = workspace.toString();
        DocViewer viewer;
        try {
            multiple = workspace.isLocked();
            settings = multiple ? workspace.getProperties() : new HashMap<>();
            viewer = new DocViewer(host.getOwner(), headline, labels[2], settings);
        } catch (DocumentException e) {
            ErrorDialogs.reportExceptionOnScreen(config, labels[4], e);
            return;
        }
        viewer.show(labels[1], this, config);
    }

    public boolean confirmRemove(MapNode target, GraphicsConfiguration config) {
        try {
            if (target == null) return false;
            // Only a locked node can be folded; a null node, any other node, or any exception
            // inside returns false without a change.
            if (!target.isLocked()) return false;
            MapNode task = target.getParentNode().asMapNode();

            JFrame owner = Messages.frameFor(config);
            String warningFmt = Messages.translate(labels[0]);
            String title = Messages.translate(labels[5]);
            String details = String.format(labels[7], warningFmt, target);
            Icon icon = AppEdition.getIcon();
            int modality = JOptionPane.QUESTION_MESSAGE;
            int styling = JOptionPane.OK_CANCEL_OPTION;
            int selection =
                    JOptionPane.showConfirmDialog(
                            owner, details, title, styling, modality, icon);
            // Any choice other than OK, whose constant is 0, cancels the fold, and closing the
            // dialog counts as such a choice.
            if (selection != 0) return false;
            task.collapseInto(target);
            host.refreshNode(task);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the trimmed text between the first '[' and the next ']', so "[ Foo ] bar" yields
     * "Foo"; a null source or a bad index falls back to the given default.
     */
    private String extractBracketed(String source, String fallback) {
        try {
            int start = source.indexOf('[');
            int end = source.indexOf(']', start);
            String slice = source.substring(start + 1, end);
            return slice.trim();
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Returns the trimmed text after the first ']' that follows a '[', so "[ Foo ] bar" yields
     * "bar"; on any exception it returns an empty string.
     */
    private String afterBracket(String source) {
        try {
            int start = source.indexOf('[');
            int end = source.indexOf(']', start);
            String remainder = source.substring(end + 1);
            return remainder.trim();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onResult(int state) {
        Topic map = host.getSourceNode();
        // State 1 ends the callback at once, leaving the node, the settings and the parent
        // callback untouched.
        if (state == 1) return;

        String attribute = labels[3];
        String raw = settings.get(attribute);
        String title = extractBracketed(raw, workspace.getTitle());

        // replace name
        if (multiple) {
            // A locked node asks the topic for a unique name only when its title changed, so
            // keeping its own title does not clash with itself; a new entry always gets a unique
            // name.
            if (!title.equals(workspace.getTitle())) {
                String name1 = map.uniqueName(title);
                title = name1;
            }
        } else {
            String name2 = map.uniqueName(title);
            title = name2;
        }
        String postfix = afterBracket(raw);
        String value = String.format(labels[6], title, postfix);
        settings.put(attribute, value);

        if (multiple) {
            if (!title.equals(workspace.getTitle())) workspace.rename(title);
            workspace.setText(postfix);
            return;
        }
        Node3 extra = MapNode.entryOf(map, title);
        extra.setAttributes(workspace.getAttributes());
        extra.setFlags(workspace.getFlags());
        extra.setLabel(postfix);
        extra.setProperties(settings);
        workspace.replaceWith(extra);
        host.refreshNode(workspace);
        // Only the replace path passes the result on to the parent callback; the in-place path
        // returns before this line.
        if (parent != null) parent.onResult(state);
    }

    private static final String[] labels;

    // constant strings are stored masked as length-prefixed chunks and unmasked on class load
    static {
        String[] values = new String[8];
        int count = unpack("", 6, 30, values, 0);
        unpack("", 7, 105, values, count);
        labels = values;
    }

    /**
     * Cuts the packed text into chunks: the first chunk has the given length, and each later one
     * is preceded by one char holding its own length. Each chunk is unmasked into out from index
     * on, and the next free index is returned so a second call can continue filling the same
     * array.
     */
    private static int unpack(String packed, int length, int seed, String[] out, int index) {
        if (packed.isEmpty()) return index;
        int pos = 0;
        while (true) {
            out[index++] = unmask(packed.substring(pos, pos + length), seed);
            pos += length;
            if (pos >= packed.length()) return index;
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String unmask(String text, int seed) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 63;
                    break;
                case 5:
                    key = 48;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
