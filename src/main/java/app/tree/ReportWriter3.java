package app.tree;

import java.util.Map;

/**
 * Dispatches a section's command to the matching writer. Each writer reads
 * data from a tree node and writes it through the ReportContext.
 */
public class ReportWriter3 {

    private static final String[] stringTable;

    static {
        // Decodes the encoded string table.
        String[] table = new String[28];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u000b';
        int position = -1;
        outer: while (true) {
            if (encodedLength == 0) { stringTable = table; break; }
            int key = 30;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int remaining = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = remaining;
                        if (remaining <= index) {
                            String decoded = new String(buffer).intern();
                            int limitCopy = limit;
                            switch (currentMode) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    stringTable = table;
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0011';
                                    position = -1;
                                    break;
                            }
                            key = 76;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = index;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int outKey = xorKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 10;
                                break;
                            case 1:
                                salt = 119;
                                break;
                            case 2:
                                salt = 25;
                                break;
                            case 3:
                                salt = 27;
                                break;
                            case 4:
                                salt = 2;
                                break;
                            case 5:
                                salt = 117;
                                break;
                            default:
                                salt = 30;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (outKey ^ salt));
                        index++;
                        if (currentKey != 0) {
                            decoding = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    public static void handleRequest(ReportContext context) {
        // Use the section's value list, falling back to the section's default value
        // and then to the context's fallback value.
        IniSection section = context.getSection();
        String rawVals = ConfigReader.findFirstValue(section, stringTable[6]);
        if (rawVals == null) {
            rawVals = section.getValue();
        }
        if (rawVals == null || rawVals.isEmpty()) {
            rawVals = context.getFallback();
        }

        String command = section.getNodeName().toLowerCase();

        TreeNode3 target = context.findNode(
                ConfigReader.findFirstValue(section, new String[]{stringTable[24], stringTable[3], stringTable[10]}));

        if (target == null) {
            return;
        }

        dispatchCommand(context, rawVals, command, target);
    }

    private static void dispatchCommand(ReportContext context, String rawVals, String command, TreeNode3 node) {
        int flag = ReportContext.flagB();

        if (node == null) {
            context.write(stringTable[1]);
            if (flag == 0) {
                return;
            }
        }

        if (command.equals(stringTable[16])) {
            context.write(node.getNodeName());
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[13])) {
            context.write(node.getKey());
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[17])) {
            context.write(node.getContainer().getName());
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[12])) {
            context.write(node.getParent().getNodeName());
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[8])) {
            context.write(TextFormatter.format(rawVals, node));
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[26])) {
            writeDescription(context, node);
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[15])) {
            writeFields(context, node);
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[4])) {
            writeFilteredItems(context, node);
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[22])) {
            context.write(node.getTarget().toString());
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[9])) {
            writeTypes(context, node);
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[0])) {
            writeMappedEntries(context, node);
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[18])) {
            writeOptionalEntries(context, node);
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[11])) {
            if (AppEdition.isStandard()) {
                return;
            }
            context.write(node.getHelpText());
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[21])) {
            writeWidgets(context, node);
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[2])) {
            MenuTree2 tree = Session2.getCatalogFor(context.getCatalogSource());
            new TreeReport(context, tree).setInput(node);
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(stringTable[27]) || command.equals(stringTable[7])) {
            new NoteWriter(context).setInput(node);
            if (flag == 0) {
                return;
            }
        }

        // No command matched: log the section.
        String action = Messages.format(stringTable[5], context.getSection().toString());
        AppLogger.logLine(LogLevel.ERROR, action);
    }

    static void writeDescription(ReportContext context, TreeNode3 node) {
        if (node.getQualifierValue() != null) {
            context.write(node.getQualifierValue());
        }
        if (AppEdition.isStandard()) {
            return;
        }
        if (ConfigVersion.has(stringTable[20])) {
            Map map = node.getAttributes().getMap(stringTable[23]);
            HeaderWriter.writeHeader(context, stringTable[23], map);
        }
    }

    private static void writeFields(ReportContext context, TreeNode3 node) {
        int flag = ReportContext.flagB();

        TreePrinter printer = context.getPrinter();
        if (printer == null) {
            return;
        }

        ItemList properties = node.getProperties();
        if (properties != null && properties.size() > 0) {
            printer.init();

            for (ItemChild item : properties.getItems()) {
                String key = item.getKey();
                String value = item.getValue();
                if (flag != 0) {
                    return;
                }
                if (value != null && !value.isEmpty()) {
                    String text = String.format(stringTable[19], key, value);
                    printer.printIndexed(1, text);
                }
                if (flag != 0) {
                    break;
                }
            }

            printer.finish();
        }
    }

    private static void writeFilteredItems(ReportContext context, TreeNode3 node) {
        int flag = ReportContext.flagA();

        if (!AppEdition.isSupported()) {
            return;
        }

        TreePrinter printer = context.getPrinter();
        if (printer == null) {
            return;
        }

        TagSet tags = node.getLinkSet();
        if (tags != null && !tags.isEmpty()) {
            printer.init();

            for (Tag tag : context.getSession().getConfigStore().getTagList()) {
                if (flag == 0) {
                    return;
                }
                if (tags.contains(tag)) {
                    printer.printIndexed(1, tag.getName());
                }
                if (flag == 0) {
                    break;
                }
            }

            printer.finish();
        }
    }

    private static void writeTypes(ReportContext context, TreeNode3 node) {
        int flag = ReportContext.flagB();

        TreePrinter printer = context.getPrinter();
        if (printer == null) {
            return;
        }

        NodeStore flags = node.getFlags();
        printer.init();

        for (Ability ability : Session2.getSecondaryStore().getAllNodes()) {
            if (flag != 0) {
                return;
            }
            if (flags.contains(ability)) {
                printer.printIndexed(2, ability.toString());
            }
            if (flag != 0) {
                break;
            }
        }

        printer.finish();
    }

    private static void writeMappedEntries(ReportContext context, TreeNode3 node) {
        ListWriter listWriter = new ListWriter(context);

        int flag = ReportContext.flagB();

        Session session = context.getSession();
        if (session.getModeController().isRestricted()) {
            return;
        }

        Map map = node.getOutgoingLinks();
        if (map.size() <= 0) {
            return;
        }

        listWriter.open();

        for (TreeNode3 task : session.getTaskQueue().getAllItems()) {
            if (flag != 0) {
                return;
            }
            if (task.isLocked2() && flag == 0) {
                continue;
            }

            Edge edge = (Edge) map.get(task);
            if (edge == null) {
                continue;
            }

            String value = edge.describe();
            if (value.isEmpty()) {
                listWriter.writeLine(2, task.toString());
                if (flag != 0) {
                    listWriter.writeLine(2, String.format(stringTable[25], task, value));
                }
            } else {
                listWriter.writeLine(2, String.format(stringTable[25], task, value));
            }
            if (flag != 0) {
                break;
            }
        }

        listWriter.close();
    }

    private static void writeOptionalEntries(ReportContext context, TreeNode3 node) {
        ListWriter listWriter = new ListWriter(context);

        int flag = ReportContext.flagA();

        Session session = context.getSession();
        if (session.getModeController().isRestricted()) {
            return;
        }

        Map map = node.getIncomingLinks();
        if (map.size() <= 0) {
            return;
        }

        listWriter.open();

        for (TreeNode3 task : session.getTaskQueue().getAllItems()) {
            if (flag == 0) {
                return;
            }
            if (task.isLocked2() && flag != 0) {
                continue;
            }

            Edge edge = (Edge) map.get(task);
            if (edge == null) {
                continue;
            }

            String value = edge.describe();
            if (value.isEmpty()) {
                listWriter.writeLine(2, task.toString());
                if (flag == 0) {
                    listWriter.writeLine(2, String.format(stringTable[14], task, value));
                }
            } else {
                listWriter.writeLine(2, String.format(stringTable[14], task, value));
            }
            if (flag == 0) {
                break;
            }
        }

        listWriter.close();
    }

    private static void writeWidgets(ReportContext context, TreeNode3 node) {
        int flag = ReportContext.flagA();

        TreePrinter printer = context.getPrinter();
        if (printer == null) {
            return;
        }

        printer.init();

        for (SlotEntry image : context.getSlots()) {
            if (flag == 0) {
                return;
            }
            if (node.hasSlot(image)) {
                printer.printIndexed(1, image.toString());
            }
            if (flag == 0) {
                break;
            }
        }

        printer.finish();
    }
}
