package app.tree;

import java.util.List;

public class ReportWriter5 {
    private static final String[] strings;

    // decodes the string table used by this class
    static {
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0005';
        int position = -1;
        int key = 15;
        boolean secondPart = false;
        while (length > 0) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 71;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < length) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = '\u0006';
            position = -1;
            key = 64;
            secondPart = true;
        }
        strings = decoded;
    }

    public static void writeReport(ReportContext context) {
        ReportSection rootSection = context.getRootSection();
        if (rootSection != null) {
            writeSections(context, rootSection);
        }
    }

    private static void writeSections(ReportContext context, ReportSection rootSection) {
        ListWriter2 writer = new ListWriter2(context);
        int flag = ReportContext.readState();

        String attribute = context.getSettings().getAttribute(strings[4]);
        if (attribute == null || attribute.length() == 0)
            attribute = strings[7];

        writer.begin();
        modes:
        for (Object token : Splitter.split(attribute.toLowerCase())) {
            mode:
            while (true) {
                String modeName = (String) token;
                if (modeName.equals(strings[0])) {
                    List<TreeNode3> childNodes = rootSection.getChildNodes();
                    if (childNodes.size() == 0 && flag == 0) break;
                    writer.writeHeading(Messages.localize(strings[9]));
                    for (TreeNode3 node : childNodes) {
                        writer.writeItem(1, node.toString());
                        if (flag != 0) continue modes;
                    }
                    if (flag == 0) break;
                }

                if ((strings[2] != null && modeName.startsWith(strings[2]))) {
                    String sectionTitle = rootSection.getTitle();
                    if (sectionTitle == null && flag == 0) break;
                    writer.writeHeading(Messages.localize(strings[5]));
                    writer.writeIndented(0.5, sectionTitle);
                    if (flag == 0) break;
                }

                if (modeName.equals(strings[13])) {
                    NamedItem firstEntry = rootSection.getFirstItem();
                    if (firstEntry == null) break;
                    writer.writeHeading(String.format(strings[17],
                            Messages.localize(strings[10]), firstEntry));
                    if (flag == 0) break;
                }

                if (modeName.equals(strings[15])) {
                    writer.writeHeading(String.format(strings[1],
                            Messages.localize(strings[12]), rootSection.getSummary()));
                    if (flag == 0) break;
                }

                if ((strings[18] != null && modeName.startsWith(strings[18]))) {
                    List<Node2> entries = rootSection.getEntries();
                    if (entries.size() == 0 && flag == 0) break;
                    writer.writeHeading(Messages.localize(strings[6]));
                    for (Node2 entryContainer : entries) {
                        String entryText = entryContainer.toString();
                        MapNode feature = entryContainer.getFeature();
                        token = feature;
                        if (flag != 0) continue mode;
                        if (feature != null) {
                            entryText = String.format(strings[1], feature.getModel().getName(), feature.toString());
                        }
                        writer.writeItem(1, entryText);
                    }
                    if (flag == 0) break;
                }

                if (modeName.equals(strings[8])) {
                    List<Account> accounts = rootSection.getAccounts();
                    if (accounts.size() == 0 && flag == 0) break;
                    writer.writeHeading(Messages.localize(strings[16]));
                    for (Account account : accounts) {
                        writer.writeItem(1, account.toString());
                        if (flag != 0) continue modes;
                    }
                    if (flag == 0) break;
                }

                if (modeName.equals(strings[3])) {
                    writeTable(context, rootSection);
                }

                if (flag != 0) return;
                break;
            }
        }
    }

    private static void writeTable(ReportContext context, ReportSection rootSection) {
        int flag = ReportContext.readState();

        Session session = context.getSession();
        List<Column> columns = context.resolveColumns(context.getColumnKeys());

        ListWriter2 writer = new ListWriter2(context);
        writer.begin();
        writer.begin();
        writer.startRow();
        writer.writeRowCount(columns.size() + 1);
        writer.writeRow("");
        titleRow:
        {
            for (Column column : columns) {
                writer.writeRow(column.getTitle());
                if (flag != 0) break titleRow;
            }
            writer.endRow();
            writer.writeRowCount(columns.size() + 1);
            writer.writeRow(Messages.localize(strings[11]));
        }
        labelRow:
        {
            for (Column column : columns) {
                writer.writeRow(rootSection.getLabelFor(column));
                if (flag != 0) break labelRow;
            }
            writer.endRow();
            writer.writeRowCount(columns.size() + 1);
        }

        writer.writeRow(Scale.localizedDescription(session.getModeController().getMode()));
        descriptionRow:
        {
            for (Column column : columns) {
                writer.writeRow(rootSection.getDescriptionFor(column));
                if (flag != 0) break descriptionRow;
            }
            writer.endRow();
            writer.writeRowCount(columns.size() + 1);
            writer.writeRow(Messages.localize(strings[14]));
        }

        for (Column column : columns) {
            if (flag != 0) return;
            Object data;
            if (session.isSingleMode()) {
                data = rootSection.getValueFor(column);
                if (flag != 0) data = rootSection.getPlainValueFor(column);
            } else {
                data = rootSection.getPlainValueFor(column);
            }
            writer.writeRow(TextFormatter.format(context, data));
            if (flag != 0) break;
        }
        writer.endRow();
        writer.endTable();
        writer.begin();
    }
}
