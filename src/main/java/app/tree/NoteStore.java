/*
 * Holds at most one note per Column, where blank text means no note, and converts between that map
 * and text. The text constructor accepts either plain text, stored under the session's default
 * column, or markup whose note elements are filed by their column attribute. toString writes the
 * notes back as a name line followed by the note text, in the order keysWithNotes gives.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteStore {
    private final Session session;
    private final Map<Column, String> notes;

    public NoteStore(Session session) {
        this.notes = new HashMap<>();
        this.session = session;
    }

    public String getNote(Column k) {
        return this.notes.get(k);
    }

    void putNote(Column k, String v) {
        // Null or blank text deletes the entry, so only non-blank notes stay in the map.
        if (v == null || v.trim().length() == 0) {
            this.notes.remove(k);
            return;
        }
        this.notes.put(k, v);
    }

    @Override
    public String toString() {
        // Returns empty text when no listed column has a note. Notes under columns that
        // keysWithNotes does not list are never written.
        List<Column> ks = this.keysWithNotes();
        if (ks.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();

        for (Column k : ks) {
            String v = this.notes.get(k);

            // Each entry already ends with a newline, so this adds a blank line between entries.
            // For example, notes x under A and y under B give "A:\nx\n\nB:\ny\n".
            if (sb.length() > 0) sb.append('\n');

            sb.append(k.getName()).append(':').append('\n');
            sb.append(v).append('\n');
        }

        return sb.toString();
    }

    public NoteStore(Session session, String text) {
        this.notes = new HashMap<>();
        this.session = session;

        // Null or empty text leaves the store empty.
        if (text == null || text.length() == 0) return;

        Column defaultKey = session.getNetworkStatus().getDefault();

        // Text that does not start with '<' is taken as one plain note for the default column.
        if (text.charAt(0) != '<') {
            this.putNote(defaultKey, text);
            return;
        }

        Node root;
        try {
            root = ConfigLoader.loadName(text);
        } catch (ParseException2 e) {
            ErrorDialogs.showErrorDialogWithSource(text, session, e.getDetails());
            return;
        }

        for (Node n : root.getElementsByName(noteElementName())) {
            String k = n.getAttribute(columnAttributeName());
            Column col = null;

            // A missing column attribute, or one that names no column found, falls back to the
            // default column. A later element for the same column replaces the earlier note, or
            // removes it if the later text is blank.
            if (k != null) {
                col = AttributeParser.findColumn(session, k);
            }
            if (col == null) {
                col = defaultKey;
            }

            this.putNote(col, n.getValue());
        }
    }

    public List<Column> keysWithNotes() {
        List<Column> ks = new ArrayList<>();
        // Column.GENERAL comes first, then the session's columns in their own order.
        if (this.notes.containsKey(Column.GENERAL)) {
            ks.add(Column.GENERAL);
        }
        for (Column k : this.session.getNetworkStatus().getColumns()) {
            if (this.notes.containsKey(k)) {
                ks.add(k);
            }
        }
        return ks;
    }

    private static final String[] strings;

    // Decodes the string table from an encoded source, segment by segment.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int length = data.length();
        int segment = 7;
        int pos = -1;
        while (length > 0) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + segment));
            pos += segment;
            if (pos >= length) {
                break;
            }
            segment = data.charAt(pos);
        }
        strings = decoded;
    }

    private static String decode(String part) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
            case 0:
                key = 49;
                break;
            case 1:
                key = 90;
                break;
            case 2:
                key = 122;
                break;
            case 3:
                key = 116;
                break;
            case 4:
                key = 35;
                break;
            case 5:
                key = 125;
                break;
            default:
                key = 55;
                break;
            }
            chars[i] = (char) (chars[i] ^ (104 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static String noteElementName() {
        return strings[0];
    }

    private static String columnAttributeName() {
        return strings[1];
    }

}
