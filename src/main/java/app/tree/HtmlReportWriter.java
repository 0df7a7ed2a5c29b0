package app.tree;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HtmlReportWriter {
    private final HtmlOutput out;
    private final Session           project;
    private final Topic           section;
    private final EditorSet   lookup;
    private final List<Column>    columns;

    public HtmlReportWriter(Session session, Topic section, PrintWriter out) {
        this.lookup = session.getLifecycle();
        this.project = session;
        this.section = section;
        boolean sr = BasePanel.shouldSetHeadless();
        this.out = new HtmlOutput(out);
        String     encoding   = session.getModeController().getEncoding();
        this.out.writeHeader(session.getName2(), encoding,
            Messages.get(strings[2]));

        String date = DateFormat.getDateInstance().format(new Date());
        this.out.writeDate(date, encoding, strings[0]);

        String  title = Messages.getStyled(strings[3], TextStyle.Title) + strings[1];
        if (section == null)
        {
            title += Messages.get(strings[4]);
            if (sr) {
                title += section.getLabel();
            }
        }
        else {
            title += section.getLabel();
        }
        this.out.write(title);
        this.out.writeHeading(title);
        if (section != null) {
            this.out.writeSubtitle(section.getName());
        }

        this.columns = new ArrayList();
        this.columns.add(Column.ALL);
        this.columns.addAll(session.getNetworkStatus().getColumns());
    }

    public void writeItems() {
        boolean       sr = BasePanel.shouldSetHeadless();
        if (section == null) return;
        for(AuditDetail record : this.project.getSourceList())
        {
            out.writeHeading(1, record.toString());
            if (sr) break;
            for(Node3 r : this.section.getAllItems())
            {
                Association slot = record.getFieldSlot(r);
                if (sr) break;
                if (slot != null && slot.isPresent()) {
                    writeNode(r, record);
                }
                if (sr) break;
            }
            if (sr) break;
        }
        out.finish();
    }

    private void writeNode(Node3 section, AuditDetail record) {
        List<Node3> sections = new ArrayList<>();
        boolean sr = BasePanel.shouldSetHeadless();
        Node3 current = section;
        while (current != null) {
            if (sr) break;
            sections.add(0, current);
            current = current.getParent();
            if (sr) break;
        }
        Iterator<Node3> it = sections.iterator();
        while (it.hasNext()) {
            Node3 s = it.next();
            out.writeItem(0.5 * s.getDepth(), s.toString());
            if (sr) break;
        }
        Iterator<Column> columnIt = this.columns.iterator();
        while (columnIt.hasNext()) {
            Column column = columnIt.next();
            String value = lookup.lookupValue(record, section, column);
            if (sr) return;
            if (value != null && value.length() > 0) {
                out.writeItem(1.0, column.toString());
                out.writeItem(1.3, value);
            }
            if (sr) break;
        }
        out.endRow();
    }

    void writeFileItems() {
        boolean       sr = BasePanel.shouldSetHeadless();
        Iterator<AuditDetail> records = this.project.getSourceList().iterator();
        while (records.hasNext()) {
            AuditDetail  record     = records.next();
            out.writeHeading(1, record.toString());
            if (sr) return;
            for(Item r : Registry2.getRootCatalog().getItems())
            {
                boolean bool = record.getMethodSlot(r).isPresent();
                if (sr) break;
                if (bool) {
                    writeFileNode(r, record);
                }
                if (sr) break;
            }
            if (sr) break;
        }
        this.out.finish();
    }

    private void writeFileNode(Item section, AuditDetail record) {
        List<Item>       sections = new ArrayList<>();
        boolean       sr = BasePanel.shouldSetHeadless();
        Item current = section;
        while (current != null) {
            if (sr) break;
            sections.add(0, current);
            current = current.getParent();
            if (sr) break;
        }
        Iterator<Item> it = sections.iterator();
        while (it.hasNext()) {
            Item s = it.next();
            out.writeItem(0.5 * s.getDepth(), s.toString());
            if (sr) break;
        }
        Iterator<Column> columnIt = this.columns.iterator();
        while (columnIt.hasNext()) {
            Column column = columnIt.next();
            String value = lookup.lookupItemValue(record, section, column);
            if (sr) return;
            if (value != null && value.length() > 0) {
                out.writeItem(1.0, column.toString());
                out.writeItem(1.3, value);
            }
            if (sr) break;
        }
        out.endRow();
    }

    /**
     * Decodes obfuscated string literals at class load time.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = 'T';
        int key = 86;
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
                        mask = 12;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 107;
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
            segmentLength = '\u0006';
            pos = -1;
            key = 122;
            lastBlock = true;
        }
        strings = decoded;
    }
}
