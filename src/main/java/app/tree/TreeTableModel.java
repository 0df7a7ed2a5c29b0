package app.tree;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeTableModel extends AbstractTableModel {
    final int checkColumn;
    public final int nameColumn;
    final int treeColumn;
    final int infoColumn;
    private final int fixedColumnCount;
    private final String[] headers;
    private final Session session;
    private final Topic root;
    private final Set<Object> selected;
    private final JTree tree;
    private boolean modified = false;
    private final UndoHistory history;
    private final Model extraColumns;
    private final Column mode;
    private final Map<AuditDetail, ReferenceView> policies;
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u001b';
        int position = -1;
        if (length == 0) strings = decoded; else
        outer:
        while (true) {
            int key = 84;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 28;
                            break;
                        case 1:
                            mask = 94;
                            break;
                        case 2:
                            mask = 81;
                            break;
                        case 3:
                            mask = 9;
                            break;
                        case 4:
                            mask = 47;
                            break;
                        case 5:
                            mask = 72;
                            break;
                        default:
                            mask = 90;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        length = data.length();
                        chunkLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 17;
                position++;
                chunk = data.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }

    TreeTableModel(Session session, Topic root, Map<AuditDetail, ReferenceView> policies,
                   Column mode, JTree tree, Set<Object> selected) {
        this.root = root;
        this.policies = policies;
        MenuTree menuTree = session.getNetworkStatus();
        if (mode == null)
            mode = menuTree.getFirstItem();
        this.mode = mode;
        this.tree = tree;
        this.session = session;
        int i = 0;
        this.checkColumn = i++;
        this.nameColumn = i++;
        this.treeColumn = i++;
        this.infoColumn = i++;
        this.fixedColumnCount = i++;
        this.headers = new String[fixedColumnCount];
        Arrays.fill(headers, "");
        headers[treeColumn] = Messages.get(strings[3]);
        headers[infoColumn] = Messages.get(strings[5]);
        this.history = session.getModules().getUndoHistory();
        this.selected = selected;
        this.extraColumns = session.getSourceRegistry();
    }

    public Column getMode() {
        return mode;
    }

    /** The model of the tree-table editor: the tree's root entry, no policies yet, the first column. */
    TreeTableModel(Session session, JTree tree) {
        this(session, rootOf(tree), new java.util.HashMap<>(), null, tree, new java.util.HashSet<>());
    }

    private static Topic rootOf(JTree tree) {
        Object user = ((DefaultMutableTreeNode) tree.getModel().getRoot()).getUserObject();
        return user instanceof Topic ? (Topic) user : null;
    }

    /** The source (target) a table row stands for, if it stands for one. */
    AuditDetail getNodeAt(int row) {
        Object user = getRowObject(row);
        return user instanceof AuditDetail ? (AuditDetail) user : null;
    }

    public AuditDetail getNode(int column) {
        try {
            return (AuditDetail) session.getSourceList().get(column - fixedColumnCount);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Class getColumnClass(int col) {
        if (col == checkColumn) return Boolean.class;
        if (col == nameColumn) return String.class; // name
        if (col == treeColumn) return JTree.class; // tree
        if (col == infoColumn) return String.class; // info
        return String.class;
    }

    @Override
    public int getColumnCount() {
        return fixedColumnCount + extraColumns.getNodeCount();
    }

    @Override
    public String getColumnName(int col) {
        try {
            if (col < fixedColumnCount) {
                return headers[col];
            }
            return getNode(col).getName();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public Object getValueAt(int row, int col) {
        Object user = getRowObject(row);
        try {
            if (user instanceof Topic) {
                return getRootValue(col);
            } else if (user instanceof Item) {
                return leafValue((Item) user, col);
            } else if (user instanceof Node3) {
                return groupValue((Node3) user, col);
            } else {
                Logger.warn(strings[1], user.getClass());
            }
        } catch (Exception e) {
            ErrorLog.report(e, strings[6], null, user);
        }
        return blankValue(col);
    }

    private Object getRootValue(int col) {
        AuditDetail node = getNode(col);
        if (node == null)
            return blankValue(col);
        ReferenceView view = policies.get(node);
        MaturityLevel viewMode = session.getModeController().getMaturityLevel();
        if (viewMode == MaturityLevel.COMPLIANCE) {
            if (view.getParentEdge() == null) {
                viewMode = MaturityLevel.MATURITY;
            }
        }
        if (viewMode == MaturityLevel.MATURITY) {
            Cell4 score = root.evaluate(view, mode);
            return Cell4.render(Format.forLevel(viewMode), score);
        } else if (viewMode == MaturityLevel.MATURITY_A) {
            Cell4 score = root.evaluate(view, mode);
            return Cell4.render(Format.forLevel(viewMode), score);
        } else if (viewMode == MaturityLevel.PERCENT) {
            Cell4 score = root.evaluate(view, mode);
            return Cell4.render(Format.forLevel(viewMode), score);
        } else if (viewMode == MaturityLevel.COMPLIANCE) {
            return view.getParentEdge().valueFor(mode);
        } else {
            return Display.format(root.computeScore(view, mode));
        }
    }

    private Object childValue(MapNode node, int col) {
        if (col == checkColumn) return selected.contains(node);
        if (col == nameColumn) return node.getTitle();
        if (col == treeColumn) return tree;
        if (col == infoColumn) return getStatusText(node);
        if (node.isSee())
            return "";
        AuditDetail audit = getNode(col);
        ReferenceView view = policies.get(audit);
        MaturityLevel viewMode = session.getModeController().getMaturityLevel();
        if (viewMode == MaturityLevel.COMPLIANCE) {
            if (view.getParentEdge() == null) {
                viewMode = MaturityLevel.MATURITY;
            }
        }
        return view.fill(null, node, mode, viewMode).toString();
    }

    private Object leafValue(Item user, int col) {
        if (col == checkColumn) return Boolean.FALSE;
        if (col == nameColumn) return user.getLabel();
        if (col == treeColumn) return tree;
        if (col == infoColumn) return getStatusText(user);
        AuditDetail column = getNode(col);
        ReferenceView view = policies.get(column);
        MaturityLevel viewMode = session.getModeController().getMaturityLevel();
        if (viewMode == MaturityLevel.COMPLIANCE) {
            if (view.getParentEdge() == null) {
                viewMode = MaturityLevel.MATURITY;
            }
        }
        if (viewMode == MaturityLevel.PERCENT) {
            return Display.format(view.getPolicyEngine().getScore(user, mode));
        }
        else {
            return view.getPolicyEngine().wrapRecord(user, mode).getValue();
        }
    }

    private Object groupValue(Node3 user, int col) {
        String name = user.getName();
        if (name.equalsIgnoreCase(strings[2]))
            Logger.warn(strings[0], user);

        switch (user.getKind()) {
            case Control:
            case Question:
            case See:
            case ControlLink:
                return childValue(user.getMapNode(), col);
            case Reference:
                return leafValue(user.getItem(), col);
            case VRerefence:
                return childValue(user.getMapNode(), col);
            case FamilyLink:
                return blankValue(col);
            default:
                return null;
        }
    }

    private Object blankValue(int col) {
        if (col == checkColumn) return Boolean.FALSE;
        if (col == nameColumn) return ""; // name
        if (col == treeColumn) return tree; // tree
        if (col == infoColumn) return ""; // info
        return "";
    }

    public Object getRowObject(int row) {
        TreePath path = tree.getPathForRow(row);
        if (path == null)
            return null;
        Object last = path.getLastPathComponent();
        Object user = ((DefaultMutableTreeNode) last).getUserObject();
        if (user.getClass() == FilteredItem.class)
            return ((FilteredItem) user).getWrapped();
        else
            return user;
    }

    private String getStatusText(Node2 user) {
        int[] probe = Node3.getFlowFlags();
        Position bestMatch = Position.NONE;
        for (ReferenceView view : policies.values()) {
            Position where = view.probeReach(user);
            if (probe != null)
                return where.toString();
            if (where == Position.HERE)
                return view.describeNode(user);
            if (bestMatch == Position.NONE && where == Position.BELOW)
                bestMatch = where;
        }
        return bestMatch.toString();
    }

    public void setFlags(boolean value, boolean force, int row, int viewColumn) {
        int[] arr = Node3.getFlowFlags();
        AuditDetail audit = getNode(viewColumn);
        if (audit == null) {
            return;
        }
        if (!audit.isEditable())
            return;
        ReferenceView view = policies.get(audit);
        Object user = getRowObject(row);
        if (user.getClass() == Topic.class) {
            for (Node3 node : ((Topic) user).getItems()) {
                node.applyFlags(view, mode, value, force);
                if (arr != null)
                    return;
            }
            this.fireTableDataChanged();
        } else if (user instanceof Node2) {
            Node2 brand = (Node2) user;
            brand.applyStyleFlags(view, mode, value, force);
            this.fireTableDataChanged();
        }
    }

    @Override
    public void setValueAt(Object value, int rowViewIndex, int viewColumn) {
        AuditDetail audit = getNode(viewColumn);
        ApiLevel set;
        if (audit == null) {
            return;
        }
        if (!audit.isEditable())
            return;
        set = toValue(value);
        if (set == null)
            return;
        history.startGroup();
        Object user = getRowObject(rowViewIndex);
        applyValue(user, audit, set);
        fireTableDataChanged();
    }

    private void applyValue(Object user, AuditDetail audit, ApiLevel set) {
        int[] arr = Node3.getFlowFlags();
        ReferenceView view = policies.get(audit);
        if (user.getClass() == Topic.class) {
            Topic brand = (Topic) user;
            for (Node3 node : brand.getItems()) {
                node.applyStyleMode(view, mode, set);
                if (arr != null)
                    break;
            }
        } else if (user instanceof Node2) {
            Node2 brand = (Node2) user;
            brand.applyStyleMode(view, mode, set);
        } else {
            return;
        }
    }

    public void applyToRows(int rowViewIndex, int viewColumn) {
        int[] arr = Node3.getFlowFlags();
        AuditDetail audit = getNode(viewColumn);
        if (audit == null) {
            return;
        }
        if (!audit.isEditable())
            return;
        Object user = getRowObject(rowViewIndex);
        ArrayList<FilterContext> work = new ArrayList<>();
        collectChanges(work, null, user, audit);
        ArrayList<FilterContext> conveyor = sortChanges(work);
        for (FilterContext entry : conveyor) {
            ReferenceView view = policies.get(FilterContext.getFilter(entry));
            FilterContext.getParent(entry).applyStyleMode(view, mode, FilterContext.getSource(entry));
            if (arr != null)
                return;
        }
        fireTableDataChanged();
    }

    private void collectChanges(ArrayList<FilterContext> List, Node3 parent, Object user,
                                AuditDetail audit) {
        int[] stateArray = Node3.getFlowFlags();
        if (user instanceof Topic) {
            Topic cardRoot = (Topic) user;
            for (Node3 visit : cardRoot.getItems()) {
                collectChanges(List, null, visit, audit);
                if (stateArray != null)
                    return;
            }
            if (stateArray == null)
                return;
        }
        if (user instanceof Node3) {
            Node3 ret = (Node3) user;
            Item leafNode = ret.getItem();
            if (ret.isGroup() || ret.isBranch()) {
                for (Node3 visit : ret.getChildren()) {
                    collectChanges(List, ret, visit, audit);
                    if (stateArray != null)
                        return;
                }
                if (stateArray == null)
                    return;
            }
            if (!ret.isExcluded()) {
                if (leafNode != null) {
                    if (parent != null) {
                        Cell3 decl = parent.getCell(policies.get(audit), mode).resolve();
                        if (decl.getEffective() != decl.getComputed()) {
                            Logger.warn(strings[4], decl);
                        }
                        ApiLevel factor = decl.getEffective();
                        if (!ApiLevel.isEmpty(factor)) {
                            List.add(new FilterContext(factor, leafNode, audit));
                        }
                    }
                }
            }
        }
    }

    // orders the changes by ascending depth
    private ArrayList<FilterContext> sortChanges(ArrayList<FilterContext> List) {
        int[] stateArray = Node3.getFlowFlags();
        final int cc = List.size();
        ArrayList<FilterContext> conveyor = new ArrayList<FilterContext>(cc);
        while (List.size() > 0) {
            int deepestIndex = 0;
            for (int index = 0, size = List.size(); index < size; index++) {
                int depth1 = FilterContext.getDepth(List.get(index));
                int depth2 = FilterContext.getDepth(List.get(deepestIndex));
                if (stateArray != null)
                    continue;
                if (depth1 < depth2)
                    deepestIndex = index;
                if (stateArray != null)
                    break;
            }
            FilterContext node = List.remove(deepestIndex);
            conveyor.add(node);
            if (stateArray != null)
                break;
        }
        return conveyor;
    }

    void clearRow(int rowIndex, int viewColumn) {
        int[] arr = Node3.getFlowFlags();
        AuditDetail audit = getNode(viewColumn);
        if (audit == null) {
            return;
        }
        if (!audit.isEditable())
            return;
        ReferenceView view = policies.get(audit);
        Object user = getRowObject(rowIndex);
        if (user instanceof Topic) {
            Topic brand = (Topic) user;
            for (Node3 visit : brand.getItems()) {
                view.applyChange(visit.getMapNode(), mode);
                if (arr != null)
                    return;
            }
        }
        if (user instanceof Node2) {
            Node2 leaf = (Node2) user;
            view.applyChange(leaf.getFeature(), mode);
        }
        this.fireTableDataChanged();
    }

    private ApiLevel toValue(Object value) {
        if (value instanceof CellStyle) {
            value = ((CellStyle) value).getText();
        }
        if (value instanceof ApiLevel) {
            return (ApiLevel) value;
        }
        if (value instanceof String) {
            return ApiLevel.parse((String) value);
        }
        return null;
    }

    void exportTo(PrintWriter writer) {
        TreeExporter io = new TreeExporter(tree, session, mode, root, policies, null);
        MaturityLevel viewMode = session.getModeController().getMaturityLevel();
        if (viewMode == MaturityLevel.COMPLIANCE) {
            if (!CardKind.appliesTo(root)) {
                viewMode = MaturityLevel.MATURITY;
            }
        }
        io.write(writer, selected, null, viewMode);
    }

    public void importFrom(Reader reader, ChangeHook hook) {
        TreeExporter exporter = new TreeExporter(tree, session, mode, root, policies, hook);
        try {
            if (history != null)
                history.startGroup();
        } catch (Exception e) {
            throw rethrow(unwrap(e));
        }
        try {
            exporter.read(reader);
        } catch (Exception e) {
            Logger.error(e);
        }
        fireTableDataChanged();
    }

    public void undo() {
        history.undo();
        resetPolicies();
        fireTableDataChanged();
    }

    public void redo() {
        history.redo();
        resetPolicies();
        fireTableDataChanged();
    }

    private void resetPolicies() {
        int[] arr = Node3.getFlowFlags();
        Iterator iterator = session.getSourceList().iterator();
        while (iterator.hasNext()) {
            AuditDetail audit = (AuditDetail) iterator.next();
            ReferenceView view = policies.get(audit);
            view.reset();
            if (arr != null)
                break;
        }
    }

    public void setViewMode(MaturityLevel level) {
        session.getModeController().setMaturityLevel(level);
        fireTableDataChanged();
    }

    public int getRowIndex(AuditDetail source) {
        int index = session.getSourceList().indexOf(source);
        return index + fixedColumnCount;
    }

    public MaturityLevel getViewMode() {
        MaturityLevel viewMode = session.getModeController().getMaturityLevel();
        if (viewMode == MaturityLevel.COMPLIANCE) {
            if (!CardKind.appliesTo(root)) {
                viewMode = MaturityLevel.MATURITY;
            }
        }
        return viewMode;
    }

    public ReferenceView getPolicy(AuditDetail audit) {
        return policies.get(audit);
    }

    public void markModified() {
        modified = true;
    }

    void resetAll() {
        int[] arr = Node3.getFlowFlags();
        for (ReferenceView view : policies.values()) {
            view.reset();
            if (arr != null)
                return;
        }
        fireTableDataChanged();
    }

    private static Exception unwrap(Exception exception) {
        return exception;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
