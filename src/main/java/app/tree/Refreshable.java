/*
 * Shows, in a single-selection list inside a scroll pane, the entries of the owning filter panel's
 * topic plus any entries added from outside, keeping only those the view's CostNode configuration
 * allows. refresh is the one place the list is rebuilt: it saves the selection, clears the model,
 * refills it from the topic and then from the added entries, and restores the selection. A double
 * click opens the property editor on the selected entry, and the view is rebuilt when the editor
 * reports back. The selection and scroll value can be read from one view and set on its
 * replacement.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * One view of the filter panel: the entries of the panel's topic that the view's
 * configuration (its filter) allows, listed by name. It is
 * built again on refresh; the selection and the scroll position can be carried from one
 * view to the next.
 */
class Refreshable extends JPanel {

    final FilterPanel owner;
    private final Object key;
    private final Object context;
    private final JFrame frame;
    private CostNode config;
    private Options options;
    private Object locator;
    private ObjectPredicate listener;
    private MaturityLevel maturityLevel;
    private final DefaultListModel<Node3> model = new DefaultListModel<>();
    private final JList<Node3> list = new JList<>(model);
    private final JScrollPane scroll = new JScrollPane(list);
    /**
     * Entries handed in through addNode. They are listed only after the next refresh and only
     * while the configuration allows them, and they stay here until release.
     */
    private final List<MapNode> added = new ArrayList<>();

    Refreshable(FilterPanel owner, Object key, Object context, Options options, JFrame frame, CostNode config) {
        super(new BorderLayout());
        this.owner = owner;
        this.key = key;
        this.context = context;
        this.options = options;
        this.frame = frame;
        this.config = config;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new PopupListHandler(this, list, model));
        list.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // The press of a double click has already selected the row under the pointer, so
                // editSelected acts on the clicked entry.
                if (e.getClickCount() == 2) editSelected();
            }
        });
        add(scroll, BorderLayout.CENTER);
    }

    CostNode getConfiguration() {
        return config;
    }

    void setLocator(Object locator) {
        this.locator = locator;
    }

    void setListener(ObjectPredicate listener) {
        this.listener = listener;
    }

    void setOptions(Options options) {
        this.options = options;
    }

    void setMaturityLevel(MaturityLevel maturityLevel) {
        this.maturityLevel = maturityLevel;
    }

    /** The selected entry (the state carried to the next view). */
    Object getState() {
        return list.getSelectedValue();
    }

    void setState(Object state) {
        if (state instanceof Node3) {
            list.setSelectedValue(state, true);
        }
    }

    int getScroll() {
        // The vertical scroll bar's value only; the horizontal position is not carried from one
        // view to the next.
        return scroll.getVerticalScrollBar().getValue();
    }

    void setScroll(int value) {
        scroll.getVerticalScrollBar().setValue(value);
    }

    /** Adds an entry read from outside to the view. */
    void addNode(MapNode node) {
        // Null is ignored. The same node may be added twice, but refresh lists it once because it
        // skips entries the model already holds.
        if (node != null) added.add(node);
    }

    /** A double click: the property editor (EditController) of the selected entry, under the view's configuration. */
    void editSelected() {
        if (config != null && list.getSelectedValue() instanceof MapNode) {
            // Only MapNode entries can be edited, and only when a configuration is set. The
            // editor's callback ignores its argument and rebuilds the view, so the edited entry is
            // filtered and shown afresh.
            new EditController(config).show((MapNode) list.getSelectedValue(), r -> refresh(), frame.getGraphicsConfiguration());
        }
    }

    /** Builds the view again without a selection. */
    void reset() {
        // Clearing first means refresh saves no selection, and setState does nothing with null, so
        // the rebuilt list has nothing selected.
        list.clearSelection();
        refresh();
    }

    /** Lets go of the view's entries before the view is replaced. */
    void release() {
        // Unlike close, which only empties the list, this also forgets the entries added from
        // outside, so a later refresh lists only the topic's entries.
        model.clear();
        added.clear();
    }

    /** The view's entry list, which can be closed (emptied) before the view is reset. */
    Refreshable getModel() {
        return this;
    }

    void close() {
        model.clear();
    }

    /** Builds the view's entries again from the panel's topic. */
    void reload() {
        refresh();
    }

    void refresh() {
        // Read before the model is cleared, because clearing the model removes the list's
        // selection.
        Object selected = getState();
        model.clear();
        Topic topic = FilterPanel.getSource(owner);
        if (topic != null) {
            for (Node3 node : topic.getEntries()) {
                // Topic entries come first, in the topic's order. The contains check keeps an
                // entry that the topic repeats from being listed twice.
                if (accepts(node) && !model.contains(node)) model.addElement(node);
            }
        }
        // Added entries follow the topic's, and one the topic already supplied is not listed
        // again.
        for (MapNode node : added) {
            if (accepts(node) && !model.contains(node)) model.addElement(node);
        }
        // Puts back the saved entry, scrolling to it, when it is listed again after the rebuild.
        setState(selected);
        revalidate();
        repaint();
    }

    private boolean accepts(Node3 node) {
        // With no configuration every entry is accepted.
        return config == null || config.isAllowed(node);
    }

    static void notifySelected(Refreshable view, Node3 node) {
        FilterPanel.select(view.owner, node);
    }

    static Session getOwnerSession(Refreshable view) {
        return FilterPanel.getSession(view.owner);
    }

    static Component getOwnerComponent(Refreshable view) {
        return view.list;
    }
}
