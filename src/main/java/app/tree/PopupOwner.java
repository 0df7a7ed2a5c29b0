/*
 * Shows a small borderless window under a browser panel with the panel's title and the entry
 * selected in its tree. Selection changes update the window, and a focus listener on the tree
 * hides it. The window is created on first use, rebuilt in place on each change, and thrown away
 * by reset.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.JWindow;
import javax.swing.tree.TreePath;

/**
 * The small popup window beside one of the browser window's panels: it shows the panel's
 * title and the entry selected in its tree, and hides when the tree loses the focus.
 */
class PopupOwner {

    private final Component panel;
    private final JTree tree;
    private final String title;
    private final JFrame frame;
    private JWindow popup;

    PopupOwner(Component panel, JTree tree, String title, JFrame frame) {
        this.panel = panel;
        this.tree = tree;
        this.title = title;
        this.frame = frame;
        // Both listeners are attached in the constructor, so the popup follows the tree from the
        // start.
        tree.addFocusListener(new FocusHideListener(this));
        tree.addTreeSelectionListener(e -> show(e.getNewLeadSelectionPath()));
    }

    private void show(TreePath path) {
        // A cleared selection, or a tree that is not on screen, hides any existing window instead
        // of showing one.
        if (path == null || !tree.isShowing()) {
            if (popup != null) popup.setVisible(false);
            return;
        }
        // The window is created lazily, owned by the frame, and reused for later selections until
        // reset.
        if (popup == null) {
            popup = new JWindow(frame);
        }
        // The label uses HTML to put the title in bold above the entry's text; a null title gives
        // an empty bold line.
        JLabel label = new JLabel("<html><b>" + (title == null ? "" : title) + "</b><br>" + path.getLastPathComponent() + "</html>");
        label.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        // The old label is removed first so that only one label is shown.
        popup.getContentPane().removeAll();
        popup.getContentPane().add(label, BorderLayout.CENTER);
        // The window is packed before it is placed so that its size fits the new label.
        popup.pack();
        Point at = panel.getLocationOnScreen();
        // The window's top-left corner is set at the panel's bottom-left corner, so the popup sits
        // just under the panel.
        popup.setLocation(at.x, at.y + panel.getHeight());
        popup.setVisible(true);
    }

    /**
     * Disposing frees the window's native resources; the next selection then creates a new window.
     */
    void reset() {
        if (popup != null) {
            popup.dispose();
            popup = null;
        }
    }

    static JWindow getPopup(PopupOwner owner) {
        return owner.popup;
    }
}
