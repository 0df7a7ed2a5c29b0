/*
 * Opens a window for one topic and keeps one Refreshable view per item in a map keyed by the item,
 * showing only the current item's view in the centre. The constructor builds the whole window in
 * order: header labels, toolbar, first view, then pack and show. Listeners and actions receive the
 * panel and reach its state through the static accessors, which return the live fields; several
 * accessor names return the same object. Closing the window disposes it and reports result 0 to
 * the callback.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The filter window of a topic: one view (a Refreshable) per item, the current item's view
 * shown. A click on the item label picks another item, a click on the title label another
 * filter; the toolbar loads entries, exports them as a plain table (the topic's values to a database),
 * renders, and refreshes every view.
 */
class FilterPanel {

    /**
     * Passed to the views and toolbar actions; getDocument and the session accessors return this
     * object.
     */
    private final Session session;
    /**
     * The topic every view shows; the title label displays its text.
     */
    private final Topic document;
    private final List<Candidate> candidates;
    private final DialogCallback callback;
    private final String title;
    private final JFrame frame;
    private final Options options;
    private final NodeFilter2 listener;
    /**
     * Keyed by item; the key may be null when the session has no sources, which HashMap allows, so
     * lookups with a null current item still find the first view.
     */
    private final Map<Object, Refreshable> views = new HashMap<>();
    /**
     * Shows the current item; its mouse listener picks another item.
     */
    private final JLabel label = new JLabel();
    /**
     * Shows the topic; its mouse listener picks another filter.
     */
    private final JLabel titleLabel = new JLabel();
    /**
     * Written by select with the text of the chosen entry.
     */
    private final JLabel statusLabel = new JLabel();
    /**
     * Key of the shown view in views; setCurrent changes it without creating a view.
     */
    private AuditDetail currentItem;
    /**
     * Read only through isBusy.
     */
    private boolean busy;

    FilterPanel(Session session, Topic document, List<Candidate> candidates, DialogCallback callback, String title, GraphicsConfiguration gc) {
        this.session = session;
        this.document = document;
        this.candidates = candidates;
        this.callback = callback;
        this.title = title;
        this.options = new Options(session);
        this.listener = new NodeFilter2(this);
        List<AuditDetail> sources = session.getAllSourcesList();
        // Starts on the first source, or on null when the list is empty, which gives an empty item
        // label and a view with no configuration.
        this.currentItem = sources.isEmpty() ? null : sources.get(0);
        // A null title becomes an empty frame title.
        this.frame = new JFrame(title == null ? "" : title, gc);
        // DISPOSE_ON_CLOSE makes closing dispose the frame, which fires the windowClosed handler
        // below.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                // Reports result 0 on every close, whatever was done in the window; a null
                // callback is skipped.
                if (FilterPanel.this.callback != null) FilterPanel.this.callback.onResult(0);
            }
        });
        Container cp = frame.getContentPane();

        // A one-row grid with no fixed column count splits the header evenly between the two
        // labels.
        JPanel header = new JPanel(new java.awt.GridLayout(1, 0));
        label.setText(currentItem == null ? "" : currentItem.toString());
        label.addMouseListener(new TabSelectListener(this));
        header.add(label);
        // String.valueOf shows "null" rather than failing when the topic is null.
        titleLabel.setText(String.valueOf(document));
        titleLabel.addMouseListener(new ToolbarMouseHandler(this, listener));
        header.add(titleLabel);
        cp.add(header, BorderLayout.NORTH);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new OpenDocumentAction(this));
        toolBar.add(new ExportAction(this));
        toolBar.add(new ImportEntriesAction(this));
        // The database button is added only when RegionGate.isRestricted() returns true.
        if (RegionGate.isRestricted()) toolBar.add(new DatabaseAction(this));
        // Two render buttons, set apart by the argument 0 or 1.
        toolBar.add(new RenderAction(this, 0));
        toolBar.add(new RenderAction(this, 1));
        JButton refreshAll = new JButton();
        refreshAll.addActionListener(new RefreshAllListener(this));
        toolBar.add(refreshAll);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(statusLabel);
        cp.add(toolBar, BorderLayout.SOUTH);

        // The first view gets its configuration from the session for the topic and item, or none
        // when there is no item.
        ReferenceView config = currentItem == null ? null : session.getEntry(document, currentItem);
        Refreshable view = new Refreshable(this, currentItem, document, options, frame, config);
        view.setListener(listener);
        // Registering the view before it is shown lets getRefreshable and getConfiguration find it
        // right away.
        views.put(currentItem, view);
        cp.add(view, BorderLayout.CENTER);
        // The view is filled before the frame is packed and shown.
        view.refresh();

        // Packing first gives the frame its size, so that setLocationRelativeTo(null) centres that
        // size on the screen.
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    /**
     * Null when no view has been put in for the current item, e.g. right after setCurrent picks a
     * new item.
     */
    Refreshable getRefreshable() {
        return views.get(currentItem);
    }

    /** The configuration (filter) of the current view. */
    CostNode getConfiguration() {
        Refreshable view = getRefreshable();
        return view == null ? null : view.getConfiguration();
    }

    /**
     * Returns the session, not the topic.
     */
    Session getDocument() {
        return session;
    }

    /**
     * Aliases: each name in a group returns the same field, and the views map is returned live, so
     * a put through any of them changes what getRefreshable finds.
     */
    static Topic getSource(FilterPanel panel) { return panel.document; }
    static Topic getSourceTree(FilterPanel panel) { return panel.document; }
    static Topic getContext(FilterPanel panel) { return panel.document; }
    static Session getSession(FilterPanel panel) { return panel.session; }
    static Session getRoot(FilterPanel panel) { return panel.session; }
    static Session getProject(FilterPanel panel) { return panel.session; }
    static JFrame getWindow(FilterPanel panel) { return panel.frame; }
    static JFrame getFrame(FilterPanel panel) { return panel.frame; }
    static JFrame getParentWindow(FilterPanel panel) { return panel.frame; }
    static Map<Object, Refreshable> getViews(FilterPanel panel) { return panel.views; }
    static Map<Object, Refreshable> getTabs(FilterPanel panel) { return panel.views; }
    static Map<Object, Refreshable> getViewCache(FilterPanel panel) { return panel.views; }
    static String getTitle(FilterPanel panel) { return panel.title; }
    static boolean isBusy(FilterPanel panel) { return panel.busy; }
    static AuditDetail getCurrentItem(FilterPanel panel) { return panel.currentItem; }
    static AuditDetail getViewKey(FilterPanel panel) { return panel.currentItem; }
    static Refreshable getTracker(FilterPanel panel) { return panel.getRefreshable(); }
    static Refreshable getCurrentPanel(FilterPanel panel) { return panel.getRefreshable(); }
    static JLabel getLabel(FilterPanel panel) { return panel.label; }
    static JLabel getTitleLabel(FilterPanel panel) { return panel.titleLabel; }
    static JLabel getStatusLabel(FilterPanel panel) { return panel.statusLabel; }
    /**
     * Both ignore the panel and return the session-wide root catalog.
     */
    static MenuTree2 getLayout(FilterPanel panel) { return Session2.getRootCatalog(); }
    static MenuTree2 getRules(FilterPanel panel) { return Session2.getRootCatalog(); }
    static List<Candidate> getConfigSource(FilterPanel panel) { return panel.candidates; }
    static List<Candidate> getCandidates(FilterPanel panel) { return panel.candidates; }
    static Options getOptions(FilterPanel panel) { return panel.options; }
    static NodeFilter2 getListener(FilterPanel panel) { return panel.listener; }

    /**
     * Changes only the key; the caller must put a view for the item into views before refreshState
     * or getRefreshable can see it.
     */
    static void setCurrent(FilterPanel panel, AuditDetail item) {
        panel.currentItem = item;
    }

    /** Shows the current view again with the panel's options. */
    static void refreshState(FilterPanel panel) {
        // Does nothing when the current item has no view yet.
        Refreshable view = panel.getRefreshable();
        if (view == null) return;
        // Options are set again before each refresh, so changes made to the shared Options object
        // take effect.
        view.setOptions(panel.options);
        view.refresh();
    }

    /** Takes every view off the content pane. */
    static void resetContentPane(FilterPanel panel, Container cp) {
        // The loop walks the array getComponents returned, so removing from the container inside
        // it is allowed; the header and toolbar stay because they are not Refreshable.
        for (Component c : cp.getComponents()) {
            if (c instanceof Refreshable) cp.remove(c);
        }
    }

    /** An entry chosen in a view: shown in the status line. */
    static void select(FilterPanel panel, Node3 node) {
        // A null entry clears the status line.
        panel.statusLabel.setText(node == null ? "" : node.toString());
    }
}
