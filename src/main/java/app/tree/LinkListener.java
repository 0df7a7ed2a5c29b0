/*
 * Handles activated links on a property page. It picks the longest document key that the link
 * target ends with. When the target has text before that key, the key's flag is flipped; when the
 * target is exactly the key, a dialog asks for a new value. The page is then re-rendered from the
 * changed settings.
 */
package app.tree;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Links of a property viewer page: a link whose target is a key itself edits that key's
 * value, a link whose target only ends with a key switches that key's flag.
 */
class LinkListener implements HyperlinkListener {

    final DocViewer viewer;
    private final JEditorPane pane;
    private final String page;

    LinkListener(DocViewer viewer, JEditorPane pane, String page) {
        this.viewer = viewer;
        this.pane = pane;
        this.page = page;
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Hover enter and exit events are ignored; only clicks act.
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
        String target = e.getDescription();
        if (target == null) return;
        AttributeMap settings = DocViewer.getSettings(viewer);
        String key = null;
        for (String candidate : DocViewer.getDocument(viewer).getKeys()) {
            // The longest match wins, so with keys "size" and "fontsize" a target "#fontsize"
            // selects "fontsize" and, being longer than the key, flips its flag.
            if (target.endsWith(candidate) && (key == null || candidate.length() > key.length())) key = candidate;
        }
        if (key == null) return;
        if (!target.equals(key)) {
            settings.setFlag(key, !settings.isFlag(key));
        } else {
            String current = settings.getValue(key);
            Object value = JOptionPane.showInputDialog(pane, DocViewer.getDocument(viewer).getLabel(key), null,
                    JOptionPane.PLAIN_MESSAGE, null, null, current == null ? DocViewer.getDocument(viewer).getDefault(key) : current);
            // Cancelling the dialog returns null and leaves both the settings and the page
            // untouched.
            if (value == null) return;
            settings.setValue(key, value.toString());
        }
        pane.setText(DocViewer.pageHtml(viewer, page));
        // Re-rendering replaces the text, and the caret is moved back to the top.
        pane.setCaretPosition(0);
    }
}
