package app.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * The view of one node in a view window: a table of the catalogue's items
 * that the node's usage filter keeps (tick, name, rating, the value in the
 * chosen column, one column per page, comment, delete and edit), and beside it
 * the list of items picked from the table. The table's popups come from
 * TablePopupHandler, its header sorts through ColumnHeaderListener, the list's
 * popups from ListPopupHandler and PopupMouseListener.
 */
public class ItemTable extends BasePanel {
    private static final int BASE_FONT_SIZE = 12;

    private final MainWindow owner;
    private final int mode;
    private final UsageMarker usage;
    private final MenuState state;
    private final AuditDetail node;
    private final Model model;
    private final JTable table;
    private final DefaultListModel<Item> listModel = new DefaultListModel<>();
    private final JList<Item> list = new JList<>(listModel);
    private final RowSelector selector = new RowSelector();
    private final Menus menus;
    private final Ratings ratings = new Ratings();
    private final List<Filter> listeners = new ArrayList<>();
    private final Font baseFont;
    private Column primary;
    private Column secondary;
    private Comparator<Item> sortKey;
    private boolean sortReversed;
    private boolean dirty;
    private boolean readOnly;
    private boolean showing = true;
    private boolean busy;
    private int fontSize;
    private GraphicsConfiguration graphicsConfig;
    private PolicyEngine policy;

    public ItemTable(MainWindow owner, int mode, UsageMarker usage, MenuState state) {
        super(new BorderLayout());
        this.owner = owner;
        this.mode = mode;
        this.usage = usage;
        this.state = state;
        Object context = usage == null ? null : usage.getContext();
        this.node = context instanceof AuditDetail ? (AuditDetail) context
                : owner instanceof ViewWindow ? ViewWindow.getNode((ViewWindow) owner) : null;
        this.readOnly = MainWindow.isReadOnly(owner);
        this.model = new Model();
        this.table = new JTable(model);
        this.baseFont = table.getFont();
        this.menus = new Menus();
        table.setAutoCreateColumnsFromModel(true);
        table.getTableHeader().setReorderingAllowed(false);
        table.addMouseListener(new TablePopupHandler(this, null));
        table.getTableHeader().addMouseListener(new ColumnHeaderListener(this, null));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new ListPopupHandler(this, list, listModel));
        list.addMouseListener(new PopupMouseListener(this, null));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(table), new JScrollPane(list));
        split.setResizeWeight(0.8);
        add(split, BorderLayout.CENTER);
        initialize();
    }

    /** Fills the rows from the catalogue. */
    void initialize() {
        model.reload();
    }

    // ------------------------------------------------------------ used by the popups and listeners

    Model getModel() {
        return model;
    }

    JTable getTable() {
        return table;
    }

    /** The node this view shows. */
    AuditDetail getContext() {
        return node;
    }

    Session getHost() {
        return owner.context;
    }

    UsageMarker getUsage() {
        return usage;
    }

    /** The view's filter; a view built without one gets the catalogue's whole filter for its node. */
    ItemFilter getFilter() {
        return usage instanceof ItemFilter ? (ItemFilter) usage : new ItemFilter(node, Session2.getRootCatalog());
    }

    PolicyEngine getPolicy() {
        return getStyle();
    }

    RowSelector getSelectionHandler() {
        return selector;
    }

    Menus getMenuFactory() {
        return menus;
    }

    Ratings getRatingSource() {
        return ratings;
    }

    Component getDisplayComponent() {
        return list;
    }

    boolean isReadOnly() {
        return readOnly;
    }

    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** Shows {@code item}'s row and puts it in the list of picked items. */
    void selectItem(Item item) {
        int row = model.rows.indexOf(item);
        if (row >= 0) {
            int view = table.convertRowIndexToView(row);
            table.setRowSelectionInterval(view, view);
            table.scrollRectToVisible(table.getCellRect(view, 0, true));
        }
    }

    /** Adds the given items to the list of picked items. */
    void addToList(List<?> items) {
        for (Object item : items) {
            if (item instanceof Item && !listModel.contains(item)) {
                listModel.addElement((Item) item);
            }
        }
    }

    void clearList() {
        listModel.clear();
    }

    /** The items of the selected rows. */
    List<Item> getSelectedItems() {
        List<Item> items = new ArrayList<>();
        for (int view : table.getSelectedRows()) {
            items.add(model.rows.get(table.convertRowIndexToModel(view)));
        }
        return items;
    }

    /** Selects the rows whose item's title contains {@code text}. */
    void find(String text) {
        table.clearSelection();
        if (text == null || text.isEmpty()) {
            return;
        }
        String lower = text.toLowerCase();
        for (int row = 0; row < model.rows.size(); row++) {
            if (model.rows.get(row).getTitle().toLowerCase().contains(lower)) {
                int view = table.convertRowIndexToView(row);
                table.addRowSelectionInterval(view, view);
            }
        }
    }

    /** Takes the selected rows out of the view. */
    void deleteSelected() {
        if (readOnly) {
            return;
        }
        for (Item item : getSelectedItems()) {
            model.removeItem(item);
        }
        dirty = true;
    }

    /** Puts back rows that {@link #deleteSelected} or the delete column took out, for the given items. */
    void restore(List<Item> items) {
        for (Item item : items) {
            model.removed.remove(item);
        }
        model.reload();
    }

    void setPrimary(Column column) {
        if (column != null) {
            primary = column;
            model.fireTableStructureChanged();
        }
    }

    void setSecondary(Column column) {
        if (column != null) {
            secondary = column;
        }
    }

    /** The view as the selection panel of its window. */
    ItemTable getSelectionPanel() {
        return this;
    }

    /** The ticked items, as a selection state. */
    SelectionState getSelectionState() {
        SelectionState selection = new SelectionState();
        for (Item item : model.ticked) {
            selection.select(item);
        }
        return selection;
    }

    int getFontSize() {
        return fontSize;
    }

    static TableColumnModel getColumnModel(ItemTable t) {
        return t.table.getColumnModel();
    }

    static JTable getTable(ItemTable t) {
        return t.table;
    }

    static Model getTableModel(ItemTable t) {
        return t.model;
    }

    static Session getHost(ItemTable t) {
        return t.getHost();
    }

    static Comparator<Item> getSortListener(ItemTable t) {
        return t.sortKey;
    }

    static boolean getSortState(ItemTable t) {
        return t.sortReversed;
    }

    /** Sorts again by the last key, reversed when {@code reversed}. */
    static void applySort(ItemTable t, boolean reversed) {
        if (t.sortKey != null) {
            t.model.sort(t.sortKey, reversed);
        }
    }

    /** A press on the list of picked items selects that item's row. */
    static void handlePress(ItemTable t, MouseEvent e) {
        int index = t.list.locationToIndex(e.getPoint());
        if (index >= 0) {
            t.selectItem(t.listModel.get(index));
        }
    }

    // ------------------------------------------------------------ BasePanel

    @Override
    boolean isRunning() {
        return dirty;
    }

    @Override
    void setModel(Item item) {
        selectItem(item);
    }

    /** 0 ticks every row, 1 clears the ticks, 2 inverts them. */
    @Override
    void setSelectedIndex(int i) {
        if (i == 0) {
            model.ticked.addAll(model.rows);
        } else if (i == 1) {
            model.ticked.clear();
        } else {
            for (Item item : model.rows) {
                model.toggleItem(item);
            }
        }
        model.fireTableDataChanged();
    }

    @Override
    void setFontSize(int size) {
        fontSize = Math.max(-6, Math.min(size, 24));
        Font font = baseFont.deriveFont((float) Math.max(6, BASE_FONT_SIZE + fontSize));
        table.setFont(font);
        table.setRowHeight(table.getFontMetrics(font).getHeight() + 4);
        list.setFont(font);
    }

    /** Sets the level of the selected rows' items in the chosen column (and of their members). */
    @Override
    void applyStyle(ApiLevel level, boolean includeMembers) {
        if (readOnly) {
            return;
        }
        for (Item item : getSelectedItems()) {
            model.setLevel(item, level, includeMembers);
        }
        dirty = true;
        model.fireTableDataChanged();
    }

    @Override
    void refresh() {
        model.reload();
    }

    @Override
    void reset() {
        model.removed.clear();
        model.ticked.clear();
        sortKey = null;
        model.reload();
    }

    @Override
    void setShowing(boolean showAll) {
        showing = showAll;
        model.reload();
    }

    @Override
    void clear() {
        model.ticked.clear();
        table.clearSelection();
        clearList();
        model.fireTableDataChanged();
    }

    @Override
    void setGraphicsConfig(GraphicsConfiguration config) {
        graphicsConfig = config;
    }

    @Override
    public GraphicsConfiguration getGraphicsConfiguration() {
        return graphicsConfig != null ? graphicsConfig : super.getGraphicsConfiguration();
    }

    @Override
    void close() {
        dispose();
    }

    @Override
    void open() {
        refresh();
    }

    @Override
    Column getView() {
        return primary;
    }

    @Override
    Column getSecondaryView() {
        return secondary;
    }

    @Override
    void start() {
        setBusy(true);
    }

    @Override
    void stop() {
        setBusy(false);
    }

    @Override
    void update() {
        model.fireTableDataChanged();
    }

    @Override
    void validateInput() {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /** Reads item names, one a line, and ticks the rows of those items. */
    @Override
    void load(Reader reader) {
        try {
            BufferedReader in = new BufferedReader(reader);
            Set<String> names = new HashSet<>();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                names.add(line.trim());
            }
            for (Item item : model.rows) {
                if (names.contains(item.getName())) {
                    model.ticked.add(item);
                }
            }
            model.fireTableDataChanged();
        } catch (IOException e) {
            Logger.error(e);
        }
    }

    /** Writes the names of the ticked items (all rows' values unless compact), one a line. */
    @Override
    void save(PrintWriter writer, boolean compact) {
        for (Item item : model.rows) {
            if (!model.ticked.contains(item)) {
                continue;
            }
            if (compact) {
                writer.println(item.getName());
            } else {
                StringBuilder line = new StringBuilder(item.getName());
                for (int column = model.nameColumn + 1; column < model.getColumnCount(); column++) {
                    Object value = model.getValueAt(model.rows.indexOf(item), column);
                    line.append('\t').append(value == null ? "" : value);
                }
                writer.println(line);
            }
        }
        writer.flush();
    }

    @Override
    void moveTo(GraphicsConfiguration config) {
        setGraphicsConfig(config);
    }

    /** Lays the view out again after it was put in its window. */
    @Override
    void dispose() {
        revalidate();
        repaint();
    }

    @Override
    Toolbar getToolbar() {
        return null;
    }

    @Override
    void setListener(Filter listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            model.reload();
        }
    }

    @Override
    void removeListener(Filter listener) {
        if (listeners.remove(listener)) {
            model.reload();
        }
    }

    @Override
    void setBusy(boolean busy) {
        this.busy = busy;
        table.setEnabled(!busy);
    }

    @Override
    PolicyEngine getStyle() {
        if (policy == null) {
            policy = new PolicyEngine(usage, state == null ? null : state.candidates);
        }
        return policy;
    }

    @Override
    RowHeightTable getController() {
        return null;
    }

    @Override
    UsageMarker getRenderer() {
        return usage;
    }

    @Override
    void select() {
        table.selectAll();
    }

    @Override
    void deselect() {
        table.clearSelection();
    }

    @Override
    void layoutComponents() {
        revalidate();
    }

    @Override
    void repaintAll() {
        table.repaint();
        list.repaint();
    }

    @Override
    public List<Candidate> getItems() {
        List<Candidate> items = new ArrayList<>();
        if (state != null && state.candidates != null) {
            for (Candidate candidate : state.candidates) {
                items.add(candidate);
            }
        }
        return items;
    }

    @Override
    public void scrollToTop() {
        table.scrollRectToVisible(table.getCellRect(0, 0, true));
    }

    @Override
    public void setReadOnly(boolean state) {
        readOnly = state || MainWindow.isReadOnly(owner);
    }

    // ------------------------------------------------------------ helpers

    /** The rows of the table. */
    final class Model extends AbstractTableModel {
        final int selectColumn = 0;
        final int checkColumn = 0;
        final int nameColumn = 1;
        final int infoColumn = 2;
        final int cellColumn = 3;
        final int firstPageColumn = 4;
        int commentColumn;
        int deleteColumn;
        int editColumn;
        final List<Item> rows = new ArrayList<>();
        final Set<Item> ticked = new HashSet<>();
        final Set<Item> removed = new HashSet<>();
        private final Map<Item, ApiLevel> levels = new HashMap<>();
        private List<Page> pages = Collections.emptyList();

        void reload() {
            rows.clear();
            MenuTree2 catalogue = Session2.getRootCatalog();
            if (catalogue != null) {
                for (Item item : catalogue.getItems()) {
                    if (isShown(item)) {
                        rows.add(item);
                    }
                }
            }
            PageSet pageSet = owner.context.getCleanupTask();
            pages = pageSet == null ? Collections.<Page>emptyList() : pageSet.getPages();
            commentColumn = firstPageColumn + pages.size();
            deleteColumn = commentColumn + 1;
            editColumn = commentColumn + 2;
            if (sortKey != null) {
                rows.sort(sortReversed ? sortKey.reversed() : sortKey);
            }
            fireTableStructureChanged();
        }

        private boolean isShown(Item item) {
            if (removed.contains(item)) {
                return false;
            }
            if (showing && usage != null && !usage.isKept(item)) {
                return false;
            }
            if (!listeners.isEmpty() && !inAnyTag(item)) {
                return false;
            }
            return node == null || item.isVisibleFor(node);
        }

        /** Whether a tag the view filters by holds the item. */
        private boolean inAnyTag(Item item) {
            for (Filter tag : listeners) {
                if (tag.containsItem(item)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return editColumn + 1;
        }

        @Override
        public String getColumnName(int column) {
            Page page = getPage(column);
            if (page != null) {
                return page.getName();
            }
            if (column == cellColumn && primary != null) {
                return primary.toString();
            }
            return "";
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == selectColumn ? Boolean.class : Object.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            Item item = rows.get(row);
            if (column == selectColumn) {
                return ticked.contains(item);
            }
            if (column == nameColumn) {
                StringBuilder name = new StringBuilder();
                for (int i = 0; i < item.getDepth(); i++) {
                    name.append("  ");
                }
                return name.append(item.getTitle()).toString();
            }
            if (column == infoColumn) {
                Rating rating = ratings.getRating(item);
                return rating == null ? null : rating.toString();
            }
            if (column == cellColumn) {
                ApiLevel level = levels.get(item);
                if (level != null) {
                    return level;
                }
                return primary == null ? null : item.evaluate(node, primary);
            }
            Page page = getPage(column);
            if (page != null) {
                return page.getCell(node).stateOf(item);
            }
            if (column == commentColumn) {
                return item.getDescription();
            }
            return null;
        }

        Object getItemAt(int row) {
            return row >= 0 && row < rows.size() ? rows.get(row) : null;
        }

        Page getPage(int column) {
            int index = column - firstPageColumn;
            return index >= 0 && index < pages.size() ? pages.get(index) : null;
        }

        /** The level column's description; null for other columns. */
        ColumnMeta getColumnInfo(int column) {
            return column == cellColumn ? new ColumnMeta(primary, primary == null) : null;
        }

        boolean isSelected(Item item) {
            return ticked.contains(item);
        }

        void setRowSelected(int row, boolean selected) {
            if (row < 0 || row >= rows.size()) {
                return;
            }
            if (selected) {
                ticked.add(rows.get(row));
            } else {
                ticked.remove(rows.get(row));
            }
        }

        void toggleItem(Object item) {
            if (item instanceof Item && !ticked.remove(item)) {
                ticked.add((Item) item);
            }
        }

        void toggleAll() {
            if (ticked.containsAll(rows)) {
                ticked.clear();
            } else {
                ticked.addAll(rows);
            }
        }

        void removeItem(Item item) {
            removed.add(item);
            ticked.remove(item);
            reload();
        }

        void refreshRows() {
            fireTableDataChanged();
        }

        void setLevel(Item item, ApiLevel level, boolean includeMembers) {
            levels.put(item, level);
            if (includeMembers) {
                for (Item child : item.getChildren()) {
                    setLevel(child, level, true);
                }
            }
        }

        /** Switches the item's state on the page. */
        void applyValue(VisibilityTracker tracker, Item item) {
            tracker.setItemVisible(item, !tracker.isItemVisible(item));
            changed();
        }

        /** Sets the state of the item and of all its members. */
        void applyValue(VisibilityTracker tracker, Item item, boolean visible) {
            setState(tracker, item, visible, null);
            changed();
        }

        /** Sets the state of every item of the catalogue. */
        void applyValue(VisibilityTracker tracker, MenuTree2 catalogue, boolean visible) {
            for (Item item : catalogue.getItems()) {
                tracker.setItemVisible(item, visible);
            }
            changed();
        }

        /** Removes every item of the catalogue from the page. */
        void applyValue(VisibilityTracker tracker, MenuTree2 catalogue) {
            applyValue(tracker, catalogue, false);
        }

        void removeValue(VisibilityTracker tracker, Item item) {
            tracker.setItemVisible(item, false);
            changed();
        }

        void applyValues(VisibilityTracker tracker, Item item, BitSet levels) {
            setState(tracker, item, true, levels);
            changed();
        }

        void applyValues(VisibilityTracker tracker, MenuTree2 catalogue, BitSet levels) {
            for (Item item : catalogue.getItems()) {
                if (levels.get(item.getLevel())) {
                    tracker.setItemVisible(item, true);
                }
            }
            changed();
        }

        void removeValues(VisibilityTracker tracker, Item item, BitSet levels) {
            setState(tracker, item, false, levels);
            changed();
        }

        void removeValues(VisibilityTracker tracker, MenuTree2 catalogue, BitSet levels) {
            for (Item item : catalogue.getItems()) {
                if (levels.get(item.getLevel())) {
                    tracker.setItemVisible(item, false);
                }
            }
            changed();
        }

        private void setState(VisibilityTracker tracker, Item item, boolean visible, BitSet only) {
            if (only == null || only.get(item.getLevel())) {
                tracker.setItemVisible(item, visible);
            }
            for (Item child : item.getChildren()) {
                setState(tracker, child, visible, only);
            }
        }

        private void changed() {
            dirty = true;
            fireTableDataChanged();
        }

        /** The sort key of a column, or null when the column doesn't sort. */
        Comparator<Item> getColumnWidth(int column) {
            if (column == nameColumn) {
                return Comparator.comparing(Item::getTitle, String.CASE_INSENSITIVE_ORDER);
            }
            if (column == infoColumn) {
                return Comparator.comparingDouble(item -> item.getScore());
            }
            final Page page = getPage(column);
            if (page != null) {
                return Comparator.comparing(item -> String.valueOf(page.getCell(node).stateOf(item)));
            }
            return null;
        }

        void sortBy(Comparator<Item> key) {
            sortKey = key;
            sort(key, false);
        }

        void reverseSort(Comparator<Item> key) {
            sortKey = key;
            sort(key, true);
        }

        void sort(Comparator<Item> key, boolean reversed) {
            sortReversed = reversed;
            rows.sort(reversed ? key.reversed() : key);
            fireTableDataChanged();
        }

        /** The page a column filters by, or null. */
        Page sortColumn(int column) {
            return getPage(column);
        }
    }

    /** Row selection by mouse: plain click selects the row, ctrl toggles it, shift extends. */
    static final class RowSelector {
        boolean select(MouseEvent e, JTable table, int row) {
            if (row < 0) {
                return false;
            }
            int view = table.convertRowIndexToView(row);
            if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0) {
                if (table.isRowSelected(view)) {
                    table.removeRowSelectionInterval(view, view);
                } else {
                    table.addRowSelectionInterval(view, view);
                }
            } else if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0 && table.getSelectedRow() >= 0) {
                table.addRowSelectionInterval(table.getSelectionModel().getAnchorSelectionIndex(), view);
            } else {
                table.setRowSelectionInterval(view, view);
            }
            return true;
        }

        void selectRow(JTable table, int row) {
            int view = table.convertRowIndexToView(row);
            if (!table.isRowSelected(view)) {
                table.setRowSelectionInterval(view, view);
            }
        }
    }

    /** The two entries that all popups of the table share: pick the selected rows into the list, empty the list. */
    final class Menus {
        final JMenuItem primary = new JMenuItem(new AddToListAction(ItemTable.this, null));
        final JMenuItem secondary = new JMenuItem(new ClearSelectionAction(ItemTable.this));
    }

    /** The rating of an item from its weight. */
    final class Ratings {
        Rating getRating(Node2 item) {
            return item instanceof Item ? Rating.create(null, 0, ((Item) item).getScore(), 0) : null;
        }

        AuditDetail getRoot() {
            return node;
        }
    }
}
