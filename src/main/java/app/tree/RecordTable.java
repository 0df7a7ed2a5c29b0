package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static loader that parses a comma-separated table into lookup
 * structures. Each row describes a single field as {@code (item,
 * itemName, flag, count)} and is stored under its topic.
 *
 * <p>Usage: call {@link #loadTable} once at startup; then query with
 * {@link #rowsFor(String)} to retrieve all fields for a topic.
 */
public class RecordTable {

    /** Maps topic name to its list of field rows. */
    private static Map<String, List<TableRow>> rowsByKey;

    /** Decoded header names used to locate the columns. */
    private static final String[] columnNames;

    // Decodes the packed string table: chunks are length-prefixed and XOR-masked.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0007';
        int offset = -1;
        outer:
        while (packedLength > 0) {
            int key = 126;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int position = 0;
                do {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 125;
                            break;
                        case 1:
                            mask = 101;
                            break;
                        case 2:
                            mask = 10;
                            break;
                        case 3:
                            mask = 8;
                            break;
                        case 4:
                            mask = 64;
                            break;
                        case 5:
                            mask = 106;
                            break;
                        default:
                            mask = 33;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mask));
                    position++;
                } while (position < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u0006';
                        offset = -1;
                        break;
                }
                key = 79;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        columnNames = decoded;
        rowsByKey = new HashMap<>();
    }

    /**
     * Opens the given file, parses its comma-separated rows and populates
     * the internal lookup map. Failures while opening the stream are
     * rethrown unchecked; failures while reading are logged.
     *
     * @param embeddedFile file to read
     * @param gc           graphics configuration passed when opening the file
     */
    public static void loadTable(File embeddedFile, GraphicsConfiguration gc) {
        EncryptedFile fileObj = new EncryptedFile(embeddedFile);
        InputStream in;
        try {
            in = fileObj.openInput(gc);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (FormatException e) {
            throw new RuntimeException(e);
        } catch (CryptoException e) {
            throw new RuntimeException(e);
        }
        try (
            Reader reader = new InputStreamReader(in)
        ) {
            parseRows(new CsvReader(reader, ','));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Returns all field rows for the given topic, or {@code null} if the
     * topic has no entries.
     *
     * @param topic topic name
     * @return list of {@link TableRow} objects, or null
     */
    public static List<TableRow> rowsFor(String topic) {
        return rowsByKey.get(topic);
    }

    /**
     * Parses all rows from the CSV reader. Identifies header columns by name
     * (case-insensitive), then reads each data row. Only rows whose first
     * cell is empty are read; errors in a row are logged and the row skipped.
     *
     * @param reader CsvReader positioned at the start of the file
     */
    public static void parseRows(CsvReader reader) {

        int topicCol = -1;
        int itemCol = -1;
        int flagCol = -1;
        int countCol = -1;
        int itemNameCol = -1;

        // Read the header row
        reader.advance();

        for (int i = 1; i < reader.getRowCount(); i++) {
            String text = reader.getCell(i);
            if (text.equalsIgnoreCase(columnNames[2])) {
                topicCol = i;
            } else if (text.equalsIgnoreCase(columnNames[4])) {
                itemCol = i;
            } else if (text.equalsIgnoreCase(columnNames[0])) {
                itemNameCol = i;
            } else if (text.equalsIgnoreCase(columnNames[1])) {
                flagCol = i;
            } else if (text.equalsIgnoreCase(columnNames[3])) {
                countCol = i;
            }
        }

        while (reader.advance()) {

            try {
                if (reader.getField(0).isEmpty()) {

                    String topic = reader.getField(topicCol);

                    if (!topic.isEmpty()) {

                        String item = reader.getField(itemCol);
                        String itemName = reader.getField(itemNameCol);

                        if (!itemName.isEmpty()) {

                            String flagText = reader.getField(flagCol);
                            char flag;
                            if (flagText.isEmpty()) {
                                flag = 'M';
                            } else {
                                flag = Character.toLowerCase(flagText.charAt(0));
                            }
                            String countText = reader.getField(countCol);
                            int count = Integer.parseInt(countText);
                            TableRow row = new TableRow(
                                item, itemName, flag, count
                            );
                            List<TableRow> bucket = rowsByKey.get(topic);
                            if (bucket == null) {
                                bucket = new ArrayList<TableRow>();
                                rowsByKey.put(topic, bucket);
                            }
                            bucket.add(row);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }
}
