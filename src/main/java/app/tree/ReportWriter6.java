package app.tree;

import java.sql.SQLException;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

public class ReportWriter6 {

    public static void writeSection(TagWriter writer, Session session, Category3 channel, boolean flag) {
        String tag = SlotEntry.getTag();
        EntryBook subSession = session.getChannel(channel);
        if (subSession.getEntries().isEmpty())
            return;
        writeItems(writer, subSession, flag);
        List<Lineage> entries;
        if (!AppEdition.usesDataCache()) {
            entries = session.getStateCache().getEntries(channel);
            if (tag != null)
                entries = session.getDataCache().getEntries(channel);
        } else {
            entries = session.getDataCache().getEntries(channel);
        }
        if (entries.size() > 0)
            writeEntries(writer, entries, flag);
    }

    private static void writeItems(TagWriter writer, EntryBook subSession, boolean flag) {
        String tag = SlotEntry.getTag();
        List<SlotEntry> nodes = subSession.getEntries();
        if (nodes.isEmpty())
            return;
        writer.startObject(strings[11]);
        try {
            subSession.writeEntries(writer, flag);
            for (SlotEntry node : nodes) {
                node.writeTo(writer, flag);
                if (tag != null)
                    return;
            }
        } catch (Exception ex) {
            ErrorDialogs.reportError(strings[26], ex);
        }
        writer.closeObject(strings[28]);
    }

    private static void writeEntries(TagWriter writer, List<Lineage> entries, boolean flag) {
        String tag = SlotEntry.getTag();
        writer.startObject(strings[6]);
        try {
            for (Lineage entry : entries) {
                entry.writeTo(writer, flag);
                if (tag != null)
                    return;
            }
        } catch (Exception ex) {
            ErrorDialogs.reportError(strings[17], ex);
        }
        writer.closeObject(strings[4]);
    }

    public static void exportTable(DbConnection connection, Session session, Category3 channel) throws SQLException {
        Logger.log(strings[9], channel);
        EntryBook subSession = session.getChannel(channel);
        if (subSession.getEntries().isEmpty())
            return;
        exportItems(connection, subSession);
        List<Lineage> entries = session.getStateCache().getEntries(channel);
        if (!entries.isEmpty())
            exportEntries(connection, session, entries);
    }

    private static void exportItems(DbConnection connection, EntryBook subSession) throws SQLException {
        String tag = SlotEntry.getTag();
        BatchStatement statement = new BatchStatement(connection, strings[15]);
        List<SlotEntry> nodes = subSession.getEntries();
        for(SlotEntry node: nodes) {
            node.writeRecord(statement);
            if (tag != null)
                return;
        }
        statement.flush();
        AppLogger.logTotal(SlotEntry.kindLabel(subSession.getMode()), statement);
    }

    private static void exportEntries(DbConnection connection, Session session, List<Lineage> entries) throws SQLException {
        String tag = SlotEntry.getTag();
        BatchStatement batch1 = new BatchStatement(connection, strings[14]);
        BatchStatement batch2 = new BatchStatement(connection, strings[10]);
        BitSet bitSet = new BitSet();
        for(Lineage entry: entries) {
            if (tag != null)
                return;
            // walk up the chain, writing every lineage not yet written
            Lineage parentNode = entry;
            while (parentNode != null) {
                if (!bitSet.get(parentNode.getSerial())) {
                    bitSet.set(parentNode.getSerial());
                    batch1.setInt(strings[25], parentNode.getSerial());
                    batch1.setString(strings[21], parentNode.getNode().kind.name());
                    batch1.setString(strings[20], parentNode.getOwnerKey().getName());
                    Lineage parent = parentNode.getParent();
                    batch1.setInt(strings[16], parent == null ? -1 : parent.getSerial());
                    Account account = parentNode.getBranchKey();
                    batch1.setString(strings[18], account == null ? "" : account.getName());
                    batch1.setString(strings[5], parentNode.getNode().getTitle());
                    batch1.addBatchIfSupported();
                }
                parentNode = parentNode.getParent();
            }
            int lineageId = entry.getSerial();
            for (Column name: session.getNetworkStatus().getItems()) {
                FirstValue value1 = entry.getFirstValue(name);
                SecondValue value2 = entry.getSecondValue(name);
                ThirdValue value3 = entry.getThirdValue(name);
                if ((value1 == null || value1.isEmpty()) && (value2 == null || value2.isEmpty()) && (value3 == null || value3.isEmpty()))
                    continue;
                batch2.setInt(strings[7], lineageId);
                batch2.setString(strings[24], name.getName());
                batch2.setString(strings[0], value1 == null ? "" : value1.toString());
                batch2.setString(strings[23], value2 == null ? "" : value2.toString());
                batch2.setString(strings[8], value3 == null ? "" : value3.toString());
                batch2.addBatchIfSupported();
            }
        }
        batch1.flush();
        batch2.flush();
    }

    public static void writeAll(Session session, Node node) {
        if (AppEdition.isPaid() || AppEdition.isTrial())
            return;
        writeLogs(session, node);
        writeNested(session, node);
    }

    private static void writeLogs(Session session, Node node) {
        String tag = SlotEntry.getTag();
        EntryBook logSession = session.getChannel(Category3.LOG),
                measSession = session.getChannel(Category3.PHYS),
                tempSession = session.getChannel(Category3.TEMPEST);
        Iterator<Node> iterator = node.getElementsByNames(new String[]{strings[28], strings[3]}).iterator();
        Iterator<Node> dataIterator = null;
        while (iterator.hasNext()) {
            Node parentNode = iterator.next();
            Iterator<Node> fieldIterator = parentNode.getElementsByNames(new String[]{strings[13], strings[22]}).iterator();
            if (tag != null) {
                dataIterator = fieldIterator;
                break;
            }
            while (fieldIterator.hasNext()) {
                Node fieldNode = fieldIterator.next();
                String setName = fieldNode.getAttribute(strings[19]);
                if (setName != null) {
                    if (setName.equalsIgnoreCase(strings[1]))
                        SlotEntry.load(logSession, fieldNode);
                    if (setName.equalsIgnoreCase(strings[12]))
                        SlotEntry.load(measSession, fieldNode);
                    if (setName.equalsIgnoreCase(strings[27]))
                        SlotEntry.load(tempSession, fieldNode);
                }
            }
        }
        if (dataIterator == null)
            dataIterator = node.getElementsByNames(new String[]{strings[28], strings[2]}).iterator();
        while (dataIterator.hasNext()) {
            Node dataNode = dataIterator.next();
            logSession.readEntries(dataNode);
            measSession.readEntries(dataNode);
            tempSession.readEntries(dataNode);
            if (tag != null)
                return;
        }
    }

    private static void writeNested(Session session, Node node) {
        String tag = SlotEntry.getTag();
        Iterator<Node> iterator, childIter;
        iterator = node.getElementsByName(strings[4]).iterator();
        while (iterator.hasNext()) {
            Node entriesNode = iterator.next();
            childIter = entriesNode.getElementsByName(strings[29]).iterator();
            if (tag != null && !childIter.hasNext())
                return;
            while (childIter.hasNext()) {
                Node entryNode = childIter.next();
                Lineage.load(session, entryNode);
                if (tag != null)
                    break;
            }
        }
    }

    private static final String[] strings;
    // decodes the packed string table
    static {
        String[] decoded = new String[30];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int position = -1;
        int key = 54;
        boolean lastBlock = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock)
                break;
            packed = "";
            packedLength = "".length();
            partLength = '\t';
            position = -1;
            key = 75;
            lastBlock = true;
        }
        strings = decoded;
    }

}
