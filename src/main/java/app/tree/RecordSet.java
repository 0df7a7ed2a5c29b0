/*
 * Keeps a session's date records and saves or loads them as child elements of one wrapper element.
 * load does nothing in the trial edition or for a null node, and it appends each record that
 * DateRecord.read accepts without clearing earlier entries. findEntry returns the first record
 * whose place is the very same node object and whose account matches.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class RecordSet {

    private final List<DateRecord> entries = new ArrayList<>();
    private final List<DateRecord> archive = new ArrayList<>();

    private final Session context;

    public RecordSet(Session session) {
        this.context = session;
    }

    public List<DateRecord> getEntries() {
        return entries;
    }

    public void addEntry(DateRecord record) {
        entries.add(record);
    }

    public void save(TagWriter writer, boolean encryptDates) {
        // An empty set writes nothing, not even the wrapper element.
        if (entries.isEmpty()) {
            return;
        }
        writer.startObject(labels[0]);
        try {
            for (DateRecord dateSet : entries) {
                {
                    dateSet.write(writer, encryptDates);
                }
            }
        } catch (Exception e) {
            // An exception from one record stops the remaining writes and is reported, but the
            // wrapper is still closed below.
            ErrorDialogs.reportErrorFrom(context, labels[1], e);
        }
        writer.closeObject(labels[1]);
    }

    public void load(Node node) {
        if (AppEdition.isTrial())
            return
                    ;

        if (node == null) {
            return;
        }

        for (Node dateRecordNode : node.getElementsByName(labels[2])) {
            DateRecord dateRecord = DateRecord.read(dateRecordNode, context);
            // Records that read rejects with null are dropped without notice.
            if (dateRecord != null) {
                entries.add(dateRecord);
            }
        }
    }

    public DateRecord findEntry(TreeNode3 node, Account sf) {
        if (node == null) {
            return null;
        }
        if (sf == null) {
            return null;
        }
        for (DateRecord dateRecord : entries) {
            if (dateRecord.getCategory() == null) {
                continue;
            }
            // A different Account object that still matches sf is only logged; the check below
            // still accepts it, so the category does not have to be the same object.
            if (dateRecord.getCategory() != sf && dateRecord.getCategory().matches(sf)) {
                Logger.logMessage(labels[3]);
            }
            // Place is compared by identity and category by matches: a record for node P with
            // category C2, where C2.matches(sf), is returned for (P, sf) after the log line above.
            if (node == dateRecord.getPlace() && dateRecord.getCategory().matches(sf)) {
                return dateRecord;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    private static final String[] labels;

    static {
        var parts = new String[4];
        // The second call continues at the index the first call returned, so the two calls fill
        // four slots between them.
        int count = unpack("", 9, 27, parts, 0);
        unpack("", 8, 100, parts, count);
        labels = parts;
    }

    // Decodes the chunks of data into target from index on; each further chunk is preceded by its length
    private static int unpack(String data, int chunkSize, int key, String[] target, int index) {
        int offset = -1;
        while (data.length() > 0) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkSize).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 41; break;
                    case 1: mask = 16; break;
                    case 2: mask = 73; break;
                    case 3: mask = 87; break;
                    case 4: mask = 80; break;
                    case 5: mask = 46; break;
                    default: mask = 32; break;
                }
                chars[j] ^= key ^ mask;
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            offset += chunkSize;
            if (offset >= data.length()) {
                return index;
            }
            chunkSize = data.charAt(offset);
        }
        return index;
    }
}
