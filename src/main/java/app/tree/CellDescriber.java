package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CellDescriber {
    private final ReportContext context;
    private final IniSection settings;
    private final List entries;
    private final Session app;
    private final ListWriter2 builder;
    private String itemTemplate;
    private String groupTemplate;
    private String cellTemplate;
    private String otherTemplate;
    private final static String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        chunks: while (true) {
            if (encodedLength == 0) { STRINGS = decoded; break; }
            int seed = 51;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitAfter = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break chunks;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue chunks;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u000f';
                                    position = -1;
                                    break;
                            }
                            seed = 4;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int xorKey = key;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int outKey = xorKey;
                        char original = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 13;
                                break;
                            case 1:
                                mask = 79;
                                break;
                            case 2:
                                mask = 20;
                                break;
                            case 3:
                                mask = 107;
                                break;
                            case 4:
                                mask = 49;
                                break;
                            case 5:
                                mask = 111;
                                break;
                            default:
                                mask = 71;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (outKey ^ mask));
                        charIndex++;
                        if (key != 0) {
                            checkLimit = 1;
                            break;
                        }
                        xorKey = key;
                        target = buffer;
                        targetIndex = key;
                    }
                }
            }
        }
    }

    CellDescriber(ReportContext context) {
        int loop = ReportContext.getStartFlag();
        entries = new ArrayList();
        settings = context.getSection();
        this.context = context;
        builder = new ListWriter2(context);
        app = context.getSession();
        for (Node child : settings.childNodes()) {
            if (loop == 0) return;
            if (!(child instanceof IniSection) && loop != 0) continue;
            if (child.getNodeName().equalsIgnoreCase(STRINGS[6])) {
                NodeCollector builder2 = new NodeCollector(new ReportContext(context, (IniSection) child));
                entries.addAll(builder2.getEntries());
            }
            if (child.getNodeName().equalsIgnoreCase(STRINGS[2])) {
                GroupCollector c = GroupCollector.of(new ReportContext(context, (IniSection) child));
                entries.addAll(c.getEntries());
            }
            if (loop == 0) break;
        }
        itemTemplate = context.getItemTemplate();
        groupTemplate = context.getGroupTemplate();
        cellTemplate = context.getCellTemplate();
        otherTemplate = context.getOtherTemplate();
    }

    public void run() {
        if (entries.isEmpty()) return;
        String mode = settings.getAttributeOrDefault(STRINGS[3], STRINGS[5]);
        if (mode == null) return;
        if (mode.isEmpty()) return;
        if (mode.equalsIgnoreCase(STRINGS[7])) {
            describeByGroups();
        }
        if (mode.equalsIgnoreCase(STRINGS[4])) {
            describeByRows();
        }
        if (mode.equalsIgnoreCase(STRINGS[1])) {
            describeByItems();
        }
        if (!mode.equalsIgnoreCase(STRINGS[0])) return;
        describeByItems();
    }

    private void describeByItems() {
        int loop4 = ReportContext.getStepFlag();
        EditorSet editors = app.getLifecycle();
        Iterator entryIterator = entries.iterator();
        nextEntry:
        while (true) {
            Iterator current = entryIterator;
            scan:
            while (current.hasNext()) {
                Object n = entryIterator.next();
                boolean first_item = true;
                Object value = n;
                entryCheck:
                while (value instanceof Node2) {
                    Node2 core = (Node2) n;
                    Editor editor = editors.getEditor(core);
                    if (editor == null || editor.getRank() == 0 && loop4 == 0) continue nextEntry;
                    Iterator columns = context.getColumnsUnder(context.getColumnRoot()).iterator();
                    while (columns.hasNext()) {
                        Column k = (Column) columns.next();
                        boolean first_column = true;
                        current = context.getNodesUnder(context.getNodeRoot()).iterator();
                        if (loop4 == 0) {
                            Iterator content = current;
                            while (content.hasNext()) {
                                AuditDetail item = (AuditDetail) content.next();
                                String s = editor.render(item, k);
                                value = s;
                                if (loop4 != 0) continue entryCheck;
                                if (value == null || s.isEmpty() && loop4 == 0) continue;
                                if (first_item) {
                                    builder.writeHeader(describeCell(core));
                                }
                                first_item = false;
                                if (first_column) {
                                    builder.writeEntry(0.3, describeGroup(k));
                                }
                                first_column = false;
                                builder.writeEntry(0.7, describeItem(item));
                                builder.writeEntry(1.0, s);
                                if (loop4 != 0) break;
                            }
                            if (loop4 != 0) break;
                            continue;
                        }
                        continue scan;
                    }
                    break;
                }
                if (loop4 != 0) return;
                continue nextEntry;
            }
            return;
        }
    }

    private void describeByGroups() {
        int loop3 = ReportContext.getStepFlag();
        EditorSet editors = app.getLifecycle();
        Iterator columns = context.getColumnsUnder(context.getColumnRoot()).iterator();
        nextColumn:
        while (true) {
            boolean more = columns.hasNext();
            scan:
            while (more) {
                Object current = columns.next();
                columnCheck:
                while (true) {
                    Column k = (Column) current;
                    boolean first_group = true;
                    for (Object n : entries) {
                        more = n instanceof Node2;
                        if (loop3 != 0) continue scan;
                        if (more) {
                            Node2 core = (Node2) n;
                            Editor editor = editors.getEditor(core);
                            if (editor == null || editor.getRank() == 0 && loop3 == 0) continue;
                            boolean first_item = true;
                            Iterator iterator = context.getNodesUnder(context.getNodeRoot()).iterator();
                            while (true) {
                                if (!iterator.hasNext()) break;
                                AuditDetail item = (AuditDetail) iterator.next();
                                String s = editor.render(item, k);
                                current = s;
                                if (loop3 != 0) continue columnCheck;
                                if (current != null && (!s.isEmpty() || loop3 != 0)) {
                                    if (first_group) {
                                        builder.writeHeader(describeGroup(k));
                                    }
                                    first_group = false;
                                    if (first_item) {
                                        builder.writeEntry(0.3, describeCell(core));
                                    }
                                    first_item = false;
                                    builder.writeEntry(0.7, describeItem(item));
                                    builder.writeEntry(1.0, s);
                                    if (loop3 != 0) break;
                                }
                            }
                        }
                        if (loop3 != 0) break;
                    }
                    if (loop3 != 0) return;
                    continue nextColumn;
                }
            }
            return;
        }
    }

    private void describeByRows() {
        EditorSet editors = app.getLifecycle();
        int loop = ReportContext.getStepFlag();
        Iterator rows = context.getNodesUnder(context.getNodeRoot()).iterator();
        nextRow:
        while (true) {
            boolean more = rows.hasNext();
            scan:
            while (more) {
                Object current = rows.next();
                rowCheck:
                while (true) {
                    AuditDetail item = (AuditDetail) current;
                    boolean first_item = true;
                    for (Object n : entries) {
                        more = n instanceof Node2;
                        if (loop != 0) continue scan;
                        if (more) {
                            Node2 core = (Node2) n;
                            Editor editor = editors.getEditor(core);
                            if (editor == null || editor.getRank() == 0 && loop == 0) continue;
                            boolean first_cell = true;
                            Iterator iterator = context.getColumnsUnder(context.getColumnRoot()).iterator();
                            while (true) {
                                if (!iterator.hasNext()) break;
                                Column k = (Column) iterator.next();
                                String s = editor.render(item, k);
                                current = s;
                                if (loop != 0) continue rowCheck;
                                if (current != null && (!s.isEmpty() || loop != 0)) {
                                    if (first_item) {
                                        builder.writeHeader(describeItem(item));
                                    }
                                    first_item = false;
                                    if (first_cell) {
                                        builder.writeEntry(0.3, describeCell(core));
                                    }
                                    first_cell = false;
                                    builder.writeEntry(0.7, describeGroup(k));
                                    builder.writeEntry(1.0, s);
                                    if (loop != 0) break;
                                }
                            }
                        }
                        if (loop != 0) break;
                    }
                    if (loop != 0) return;
                    continue nextRow;
                }
            }
            return;
        }
    }

    private String describeItem(AuditDetail item) {
        return TextFormatter.format(itemTemplate, item);
    }

    private String describeGroup(Column column) {
        return TextFormatter.format(groupTemplate, column);
    }

    private String describeCell(Node2 n) {
        if (n instanceof Item) {
            return TextFormatter.format(cellTemplate, n);
        }
        if (n instanceof Node3) {
            return TextFormatter.format(otherTemplate, n);
        }
        return n.toString();
    }
}
