package app.tree;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlainReportWriter {

    private final ReportOutput   writer;
    private final List<AuditDetail>         items;
    private final List<Column> columns;
    private final EditorSet lookup;

    public PlainReportWriter(Session session, PrintWriter out) {
        writer = new ReportOutput(out, session);
        lookup = session.getLifecycle();
        items = session.getSourceList();
        columns = new ArrayList<>();
        columns.add(Column.ALL);
        columns.addAll(session.getNetworkStatus().getColumns());
    }

    public void writeTable(List<Node3> nodes) {
        boolean headless = BasePanel.shouldSetHeadless();
        writeHeader();
        Iterator<Node3> records = nodes.iterator();
        while (records.hasNext()) {
            writeRow(records.next());
            if (headless) break;
        }
    }

    void writeTreeTable(List<Item> items) {
        writeHeader();
        boolean headless = BasePanel.isHeadless();
        Iterator<Item> records = items.iterator();
        while (records.hasNext()) {
            writeRow(records.next());
            if (!headless) break;
        }
    }

    private void writeHeader() {
        writer.cell(strings[9]);
        writer.cell(strings[0]);
        writer.cell(strings[6]);
        writer.cell(strings[4]);
        writer.cell(strings[3]);
        writer.endRow();
        writer.cell(Messages.get(strings[7]));
        writer.cell(Messages.get(strings[5]));
        writer.cell(Messages.get(strings[2]));
        writer.cell(Messages.get(strings[8]));
        writer.cell(Messages.get(strings[1]));
        writer.endRow();
    }

    private void writeRow(Node2 node) {
        boolean headless = BasePanel.shouldSetHeadless();
        Editor attribute = lookup.getEditor(node);
        if (attribute == null) return;
        Iterator<AuditDetail> records = items.iterator();
        while (records.hasNext()) {
            AuditDetail record = records.next();
            Iterator<Column> columns = this.columns.iterator();
            while (columns.hasNext()) {
                Column column = columns.next();
                String value = attribute.valueFor(record, column);
                if (headless) break;
                if (value == null || (value.isEmpty() && !headless)) continue;
                writer.cell(node.getName());
                writer.cell(node.getDescription());
                writer.cell(record.getName());
                writer.cell(column.getTitle());
                writer.cell(value);
                writer.endRow();
            }
            if (headless) break;
        }
    }

    /**
     * Decodes obfuscated string literals at class load time.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0004';
        int key = 63;
        boolean lastBlock = false;
        int pos = -1;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // switch over to the second encoded block
            data = "";
            dataLength = "".length();
            segmentLength = '\u000b';
            pos = -1;
            key = 16;
            lastBlock = true;
        }
        strings = decoded;
    }
}
