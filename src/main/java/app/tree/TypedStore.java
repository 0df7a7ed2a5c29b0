/*
 * Holds ViewLayout sections for one Category3 kind, sorted by key. The static load and applyEntry
 * methods get the store for a kind from the session's getChannelState. They find or create and
 * register a layout there, then fill it. write and writeRows export each section in key order, and
 * all names come from a label table decoded at class load.
 */
package app.tree;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class TypedStore {
    private final Session context;
    private final Category3 kind;
    private final Map<String, ViewLayout> entries = new TreeMap();
    /**
     * Decoded the same chunked way as RecordStore's table, here with keys 96 and 39 and a first
     * chunk length of 4 for each source. Only nine chunks fit into the array.
     */
    private static final String[] labels;

    static {
        // Decodes the label table, chunk by chunk, from two encoded sources.
        String[] decoded = new String[9];
        int count = 0;
        String sourceText = "";
        int length = "".length();
        int chunkLength = 4;
        int position = -1;
        int key = 96;
        boolean secondPart = false;

        while (length > 0) {
            position++;
            char[] letters = sourceText.substring(position, position + chunkLength).toCharArray();
            int index = 0;

            do {
                int decodedCode;

                switch (index % 7) {
                    case 0:
                        decodedCode = 110;
                        break;
                    case 1:
                        decodedCode = 89;
                        break;
                    case 2:
                        decodedCode = 17;
                        break;
                    case 3:
                        decodedCode = 6;
                        break;
                    case 4:
                        decodedCode = 38;
                        break;
                    case 5:
                        decodedCode = 75;
                        break;
                    default:
                        decodedCode = 82;
                        break;
                }

                letters[index] = (char) (letters[index] ^ (key ^ decodedCode));
                index++;
            } while (index < letters.length);

            decoded[count++] = new String(letters).intern();
            position += chunkLength;

            if (position < length) {
                chunkLength = sourceText.charAt(position);
                continue;
            }

            if (secondPart) {
                break;
            }

            sourceText = "";
            length = "".length();
            chunkLength = 4;
            position = -1;
            key = 39;
            secondPart = true;
        }

        labels = decoded;
    }

    public TypedStore(Session session, Category3 kind) {
        this.context = session;
        this.kind = kind;
    }

    /**
     * For each matching element, the kind attribute selects the store through the session. A
     * layout for the key is found or created, then filled from the element's value and then from
     * its children.
     */
    public static void load(Session session, Node source) {
        String label_1 = labels[6];
        Iterator iterator = source.getElementsByName(label_1).iterator();

        while (iterator.hasNext()) {
            Node element = (Node) iterator.next();

            try {
                String label_4 = labels[8];
                String kindText = element.getAttribute(label_4);
                Category3 kind = SlotEntry.parseKind(kindText);
                TypedStore store = session.getChannelState(kind);
                String label_2 = labels[2];
                String key = element.getAttribute(label_2);
                // Because continue works inside the try, a blank key just moves on to the next
                // element, and nothing is created for it.
                if (key == null || key.isEmpty()) {
                    continue;
                }

                // Finding first and registering only when absent means two elements with the same
                // kind and key fill the same layout, the second loading on top of the first.
                ViewLayout layout = store.find(key);
                if (layout == null) {
                    layout = new ViewLayout(session, kind);
                    store.register(key, layout);
                }

                String xml = element.getValue();
                layout.loadXml(xml);
                layout.readChildren(element);
            } catch (Exception e) {
                Logger.error(e);
            }
        }

    }

    /**
     * Accepts a key only if it starts with one of three label prefixes. The third character is the
     * kind code and everything from index 3 on is the section key: for "abcdef", charAt(2) gives
     * 'c' and the section key is "def". Returns false when no prefix matches or when any step
     * throws.
     */
    public static boolean applyEntry(Session session, String key, String encodedValue) {
        try {
            if (key.startsWith(labels[5]) || key.startsWith(labels[1]) || key.startsWith(labels[3])) {
                Category3 kind = Category3.fromCode(key.charAt(2));
                TypedStore store = session.getChannelState(kind);
                String sectionKey = key.substring(3);
                ViewLayout layout = store.find(sectionKey);
                if (layout == null) {
                    layout = new ViewLayout(session, kind);
                    store.register(sectionKey, layout);
                }

                // Passes the full key, prefix included, to loadEntry, not the section key.
                layout.loadEntry(key, encodedValue);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Replaces any section already stored under the key.
     */
    public void register(String key, ViewLayout section) {
        this.entries.put(key, section);
    }

    public ViewLayout find(String key) {
        return (ViewLayout) this.entries.get(key);
    }

    /**
     * Writes one object per section, holding its key, this store's kind as text and the section's
     * own saved content.
     */
    public void write(TagWriter output) {
        String label_1 = labels[4];
        String label_2 = labels[7];
        String label_3 = labels[0];
        String label_4 = labels[6];
        Iterator iterator = this.entries.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            output.startObject(label_1);
            output.writeString(label_2, key);
            output.writeString(label_3, this.kind.toString());
            ViewLayout section = (ViewLayout) this.entries.get(key);
            section.saveTo(output);
            output.closeObject(label_4);
        }

    }

    /**
     * Loads each section before exporting it under its key. An SQLException from any section stops
     * the remaining ones.
     */
    public void writeRows(BatchStatement statement) throws SQLException {
        Iterator nodeIterator = this.entries.keySet().iterator();

        while (nodeIterator.hasNext()) {
            String key = (String) nodeIterator.next();
            ViewLayout section = (ViewLayout) this.entries.get(key);
            section.load();
            section.exportTo(key, statement);
        }

    }
}
