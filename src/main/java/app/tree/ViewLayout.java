package app.tree;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewLayout {

    private final Session database;
    private final Category3 dialect;
    private boolean modified;
    private Node root;
    private final Map<SlotEntry, ColumnBounds> columnBounds;
    private final Map<TreeNode3, RowBounds> rowBounds;
    private final List<TreeNode3> rows;
    private final List<SlotEntry> columns;
    private static final String[] strings;

    ViewLayout(Session session, Category3 dialect) {
        this.modified = false;
        this.columnBounds = new HashMap<SlotEntry, ColumnBounds>();
        this.rowBounds = new HashMap<TreeNode3, RowBounds>();
        this.rows = new ArrayList<TreeNode3>();
        this.columns = new ArrayList<SlotEntry>();
        this.database = session;
        this.dialect = dialect;
    }

    void load() {
        if (!this.columnBounds.isEmpty()) {
            return;
        }
        if (this.root == null) {
            return;
        }
        if (this.root.getNodeName().equals(strings[22]) == false) {
            Logger.log(strings[11], this.root);
        }
        for (Node node : this.root.getElementsByName(strings[19])) {
            String name = node.getAttribute(strings[1]);
            SlotEntry slot = this.database.getChannel(this.dialect).findEntry(name);
            if (slot == null) {
                continue;
            }
            ColumnBounds bounds = new ColumnBounds(node.getInt("", 0), node.getInt("", 0), node.getInt("", 0),
                    node.getInt("", 0), null);
            this.columnBounds.put(slot, bounds);
        }
        for (Node node : this.root.getElementsByName(strings[5])) {
            String name = node.getAttribute(strings[13]);
            TreeNode3 treeNode = this.database.getTaskQueue().findItem(name);
            if (treeNode == null) {
                continue;
            }
            RowBounds bounds = new RowBounds(node.getInt("", 0), node.getInt("", 0), node.getInt("", 0),
                    node.getInt("", 0), null);
            this.rowBounds.put(treeNode, bounds);
        }
        for (Node node : this.root.getElementsByName(strings[25])) {
            String name = node.getAttribute(strings[26]);
            TreeNode3 treeNode = this.database.getTaskQueue().findItem(name);
            name = node.getAttribute(strings[34]);
            SlotEntry slot = this.database.getChannel(this.dialect).findEntry(name);
            this.rows.add(treeNode);
            if (slot == null) {
                Logger.log(strings[16]);
            }
            this.columns.add(slot);
        }
    }

    void saveTo(TagWriter builder) {
        for (TreeNode3 treeNode : this.rowBounds.keySet()) {
            builder.appendString(strings[20], this.formatRow(treeNode));
        }

        for (SlotEntry slot : this.columnBounds.keySet()) {
            builder.appendString(strings[8], this.formatColumn(slot));
        }

        for (int i = 0; i < this.rows.size(); i++) {
            TreeNode3 treeNode = this.rows.get(i);
            SlotEntry slot = this.columns.get(i);
            builder.appendString(strings[24], this.formatCell(treeNode, slot));
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.dialect).append('\n');

        builder.append(strings[3] + this.columnBounds).append('\n');

        builder.append(strings[6] + this.rowBounds).append('\n');

        builder.append(strings[4] + this.columns).append('\n');

        builder.append(strings[18] + this.rows).append('\n');

        String string = builder.toString();
        return string;
    }

    public void exportTo(String compoundKey, BatchStatement batch) throws SQLException {
        for (TreeNode3 treeNode : this.rowBounds.keySet()) {
            try {
                batch.setString(strings[2], String.format(strings[0], this.dialect.getCode(), compoundKey));
                batch.setString(strings[31], this.formatRow(treeNode));
                batch.addBatchIfSupported();
            } catch (SQLException e) {
                throw passThrough(e);
            }
        }

        for (SlotEntry slot : this.columnBounds.keySet()) {
            batch.setString(strings[10], String.format(strings[15], this.dialect.getCode(), compoundKey));
            batch.setString(strings[30], this.formatColumn(slot));
            batch.addBatchIfSupported();
        }

        for (int i = 0; i < this.rows.size(); i++) {
            TreeNode3 treeNode = this.rows.get(i);
            SlotEntry slot = this.columns.get(i);
            batch.setString(strings[10], String.format(strings[23], this.dialect.getCode(), compoundKey));
            batch.setString(strings[30], this.formatCell(treeNode, slot));
            batch.addBatchIfSupported();
        }
    }

    private String formatRow(TreeNode3 treeNode) {
        RowBounds bounds = this.rowBounds.get(treeNode);
        return String.format(strings[33], treeNode.getId(), RowBounds.getLeft(bounds), RowBounds.getTop(bounds),
                RowBounds.getWidth(bounds), RowBounds.getHeight(bounds));
    }

    private void parseRowBounds(String value) {
        try {
            String[] parts = Splitter.split(value, ':').toArray(new String[0]);
            int id = Integer.parseInt(parts[0]);
            TreeNode3 treeNode = this.database.getTaskQueue().findItemById(id);
            if (treeNode == null) {
                return;
            }
            int left = Integer.parseInt(parts[1]);
            int top = Integer.parseInt(parts[2]);
            int width = Integer.parseInt(parts[3]);
            int height = Integer.parseInt(parts[4]);
            RowBounds bounds = new RowBounds(left, top, width, height, null);
            this.rowBounds.put(treeNode, bounds);
        } catch (Exception e) {
            ErrorDialogs.reportException(strings[21], e);
        }
    }

    private String formatColumn(SlotEntry slot) {
        ColumnBounds bounds = this.columnBounds.get(slot);
        return String.format(strings[32], slot.getId(), ColumnBounds.getLeft(bounds), ColumnBounds.getTop(bounds),
                ColumnBounds.getWidth(bounds), ColumnBounds.getHeight(bounds));
    }

    private void parseColumnBounds(String value) {
        try {
            String[] parts = Splitter.split(value, ':').toArray(new String[0]);
            int id = Integer.parseInt(parts[0]);
            SlotEntry slot = this.database.getChannel(this.dialect).findEntryById(id);
            if (slot == null) {
                return;
            }
            int left = Integer.parseInt(parts[1]);
            int top = Integer.parseInt(parts[2]);
            int width = Integer.parseInt(parts[3]);
            int height = Integer.parseInt(parts[4]);
            ColumnBounds bounds = new ColumnBounds(left, top, width, height, null);
            this.columnBounds.put(slot, bounds);
        } catch (Exception e) {
            ErrorDialogs.reportException(strings[29], e);
        }
    }

    private String formatCell(TreeNode3 treeNode, SlotEntry slot) {
        return String.format(strings[17], treeNode.getId(), slot.getId());
    }

    private void parseCell(String value) {
        try {
            String[] parts = Splitter.split(value, ':').toArray(new String[0]);
            int rowId = Integer.parseInt(parts[0]);
            TreeNode3 treeNode = this.database.getTaskQueue().findItemById(rowId);
            if (treeNode == null) {
                return;
            }
            int columnId = Integer.parseInt(parts[1]);
            SlotEntry slot = this.database.getChannel(this.dialect).findEntryById(columnId);
            if (slot == null) {
                return;
            }
            this.rows.add(treeNode);
            this.columns.add(slot);
        } catch (Exception e) {
            ErrorDialogs.reportException(strings[9], e);
        }
    }

    public void loadXml(String xmlBase64) {
        try {
            if (xmlBase64 == null || xmlBase64.isEmpty()) {
                return;
            }
            byte[] bytes = Base64Util.decodeBase64(xmlBase64);
            String xml = new String(bytes, strings[14]);
            this.root = ConfigLoader.loadName(xml).findElement(strings[12]);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public void readChildren(Node xml) {
        for (Node child : xml.getElementsByName(strings[27])) {
            String value = child.getValue();
            this.parseRowBounds(value);
        }
        for (Node child : xml.getElementsByName(strings[7])) {
            String value = child.getValue();
            this.parseColumnBounds(value);
        }
        for (Node child : xml.getElementsByName(strings[28])) {
            String value = child.getValue();
            this.parseCell(value);
        }
    }

    void loadEntry(String key, String value) {
        if (key.startsWith(strings[20])) {
            this.parseRowBounds(value);
        }
        if (key.startsWith(strings[8])) {
            this.parseColumnBounds(value);
        }
        if (key.startsWith(strings[24])) {
            this.parseCell(value);
        }
    }

    private static SQLException passThrough(SQLException e) {
        return e;
    }

    static {
        // Decodes two length-prefixed blocks of XOR-masked strings, the first with key 5, the second with key 104
        String[] values = new String[35];
        int offset = 0;
        String string = "";
        int dataLength = string.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 5;
        boolean secondBlock = false;
        while (dataLength > 0) {
            position++;
            char[] chars = string.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[offset++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = string.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            string = "";
            dataLength = string.length();
            chunkLength = '\u000e';
            position = -1;
            key = 104;
            secondBlock = true;
        }
        strings = values;
    }

}
