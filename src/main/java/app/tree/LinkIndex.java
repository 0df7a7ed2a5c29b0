/*
 * Map from one Node3 to another, filled by link and read through lookup or through the live map
 * that getMapping returns. link ignores null arguments and logs a fixed message when either node
 * reports ready. It skips storing when Node2.hasSubItems is true for the target's group in the
 * given session. The copy constructor shares store and context but copies the entries into its own
 * map.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class LinkIndex {
    private static final String logMessage;

    static {
        // Decodes the stored message text.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (chars.length > 0) do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (7 ^ mask));
            index++;
        } while (index < length);

        logMessage = new String(chars).intern();
    }

    private final AuditDetail store;
    private final Column context;
    private final Map<Node3, Node3> mapping = new HashMap<>();

    LinkIndex(AuditDetail store, Column context) {
        this.store = store;
        this.context = context;
    }

    LinkIndex(LinkIndex source) {
        this.store = source.store;
        this.context = source.context;
        this.mapping.putAll(source.mapping);
    }

    /**
     * The log call does not stop the link; only the sub-item check returns early. A source that is
     * already present has its earlier target replaced.
     */
    public void link(Node3 source, Node3 target, Session session) {
        if (source != null && target != null) {
            if (source.isReady() || target.isReady()) {
                Logger.log(logMessage);
            }

            if (Node2.hasSubItems(target.getGroup(), session)) {
                return;
            }

            this.mapping.put(source, target);
        }
    }

    public Node3 lookup(Node3 source) {
        return this.mapping.get(source);
    }

    /**
     * This is the internal map itself, so changes made by a caller change what lookup returns.
     */
    public Map<Node3, Node3> getMapping() {
        return this.mapping;
    }

}
