/*
 * Keeps Record3 entries keyed by string in a sorted map, and every new record is built with the
 * same session. Entries come in through read, which takes tree nodes, and through setEntry and
 * addValue, which take encoded text. They go out through write to a tag writer, through snapshot
 * as rendered text, and through writeRows as batch rows. All element and column names come from a
 * label table that a static initializer decodes, and each method picks its names by fixed index.
 */
package app.tree;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RecordStore {
    private final Session context;
    /**
     * The TreeMap keeps keys sorted, so writeRows and snapshot visit them in key order. write
     * iterates the HashMap that snapshot returns, so its order is unspecified.
     */
    private final Map<String, Record3> entries = new TreeMap<String, Record3>();
    /**
     * Methods read this table by fixed position, so reordering it changes which name each method
     * uses.
     */
    private static final String[] labels;

    static {
        // Decodes the label table, chunk by chunk, from two encoded sources.
        String[] decoded = new String[10];
        int count = 0;
        String sourceText = "";
        int length = "".length();
        int chunkLength = 14;
        int position = -1;
        int key = 54;
        boolean secondPart = false;

        // Walks sourceText in chunks. The first chunk's length is the starting chunkLength, and
        // the character right after each chunk gives the next chunk's length. For example, with 14
        // the first chunk covers positions 0 to 13, position 14 holds the next length, and the
        // next chunk starts at 15.
        while (length > 0) {
            position++;
            char[] letters = sourceText.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int decodedCode;

                switch (index % 7) {
                    case 0:
                        decodedCode = 118;
                        break;
                    case 1:
                        decodedCode = 78;
                        break;
                    case 2:
                        decodedCode = 22;
                        break;
                    case 3:
                        decodedCode = 103;
                        break;
                    case 4:
                        decodedCode = 32;
                        break;
                    case 5:
                        decodedCode = 12;
                        break;
                    default:
                        decodedCode = 79;
                        break;
                }

                // XORs each character with key combined with a value that cycles every seven
                // positions.
                letters[index] = (char) (letters[index] ^ (key ^ decodedCode));
                index++;
            } while (index < letters.length);

            // count indexes into decoded, so the two sources together must yield at most ten
            // chunks, or this line throws ArrayIndexOutOfBoundsException.
            decoded[count++] = new String(letters).intern();
            position += chunkLength;

            if (position < length) {
                chunkLength = sourceText.charAt(position);
                continue;
            }

            // When the first source runs out, the loop switches once to the second source with its
            // own key and first chunk length. secondPart makes the end of the second source stop
            // the loop.
            if (secondPart) {
                break;
            }

            sourceText = "";
            length = "".length();
            chunkLength = 4;
            position = -1;
            key = 82;
            secondPart = true;
        }

        labels = decoded;
    }

    public RecordStore(Session session) {
        this.context = session;
    }

    /**
     * Writes one object per entry, using the text that snapshot renders; includeValues is passed
     * on to each record's render.
     */
    public void write(TagWriter output, boolean includeValues) {
        String label_1 = labels[8];
        String label_2 = labels[9];
        String label_3 = labels[7];
        Map<String, String> snapshot = this.snapshot(includeValues);
        Iterator iterator = snapshot.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            output.startObject(label_2);
            output.writeString(label_1, key);
            output.writeText((String)snapshot.get(key));
            output.closeObject(label_3);
        }

    }

    /**
     * Adds or replaces a record for each matching element whose key attribute is non-empty.
     * Elements without a key are skipped, and a failure on one element is logged without stopping
     * the rest.
     */
    public void read(Node source) {
        String label_1 = labels[7];
        String label_2 = labels[5];
        Iterator iterator = source.getElementsByName(label_1).iterator();

        while(iterator.hasNext()) {
            Node element = (Node)iterator.next();

            try {
                String key = element.getAttribute(label_2);
                if (key != null && !key.isEmpty()) {
                    Record3 record = new Record3(this.context);
                    // Stores the element's value raw, whereas setEntry parses the text and
                    // refreshes the record.
                    record.setRawValue(element.getValue());
                    this.entries.put(key, record);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

    }

    /**
     * Builds a new map on each call, so callers can change the result without touching entries.
     */
    public Map<String, String> snapshot(boolean includeValues) {
        Map<String, String> values = new HashMap();
        Iterator iterator = this.entries.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            values.put(key, ((Record3)this.entries.get(key)).render(includeValues));
        }

        return values;
    }

    /**
     * Replaces any record already stored under the key. The put comes after parsing and refresh,
     * so if either throws, the error is logged, the new record is dropped and the old record stays
     * in place.
     */
    public void setEntry(String key, String encodedValue) {
        try {
            Record3 record = new Record3(this.context);
            record.parseText(encodedValue);
            record.refresh();
            this.entries.put(key, record);
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Appends to the existing record, first creating and storing an empty one if the key is
     * absent. That new record stays stored even if addValue or refresh then throws.
     */
    public void addValue(String key, String encodedValue) {
        try {
            Record3 record = (Record3)this.entries.get(key);
            if (record == null) {
                record = new Record3(this.context);
                this.entries.put(key, record);
            }

            record.addValue(encodedValue);
            record.refresh();
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * For each key and node, adds one batch row with the key and the node's four counts, then one
     * row per child that links the node id to the child id. Exceptions are not caught, so an
     * SQLException ends the export partway.
     */
    public void writeRows(BatchStatement statement) throws SQLException {
        Iterator nodeIterator = this.entries.keySet().iterator();

        while(nodeIterator.hasNext()) {
            String key = (String)nodeIterator.next();
            Record3 record = (Record3)this.entries.get(key);
            Iterator nodes = record.getNodes().iterator();

            while(nodes.hasNext()) {
                TreeNode3 node = (TreeNode3)nodes.next();
                // Both setString calls come before addBatchIfSupported, so each batch row carries
                // the key text and the counts text together.
                statement.setString(labels[3], String.format(labels[4], key));
                statement.setString(labels[1], String.format(labels[0], node.getId(), record.hitsOf(node), record.missesOf(node), record.loadsOf(node), record.bytesOf(node)));
                statement.addBatchIfSupported();
                Iterator children = record.childrenOf(node).iterator();

                while(children.hasNext()) {
                    TreeNode3 child = (TreeNode3)children.next();
                    statement.setString(labels[6], String.format(labels[2], node.getId(), child.getId()));
                    statement.addBatchIfSupported();
                }
            }
        }
    }
}
