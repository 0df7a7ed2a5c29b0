/*
 * Pairs an AuditDetail with a Column as a key for hash-based lookups. Equality compares both
 * parts, and the hash is computed lazily and cached until assign replaces the pair. Because assign
 * changes a key in place, a key must not be reassigned while it sits in a HashMap or HashSet, or
 * lookups for it will fail.
 */
package app.tree;

import java.util.Objects;

public class NodeKey {
    private AuditDetail node;
    private Column owner;
    /**
     * Cached hash, where 0 means not yet computed; a pair whose real hash is 0 is therefore
     * recomputed on every call.
     */
    private int hash;

    private static final String[] labels;

    // Decodes the encoded label table
    static {
        String[] result = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkSize = (char) Math.min(8, encodedLength);
        int pos = -1;
        outer: while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkSize).toCharArray();
            int chunkLength = chars.length;
            int k = 0;
            int seed = 18;
            boolean checkEnd = true;
            while (true) {
                if (!checkEnd) {
                    char ch = chars[k];
                    int mask;
                    switch (k % 7) {
                        case 0: mask = 54;break;
                        case 1: mask = 36;break;
                        case 2: mask = 24;break;
                        case 3: mask = 74;break;
                        case 4: mask = 54;break;
                        case 5: mask = 21;break;
                        default: mask = 99;
                    }
                    chars[k] = (char) (ch ^ (seed ^ mask));
                    ++k;
                    checkEnd = true;
                    continue;
                }
                if (chunkLength <= k) {
                    String decoded = new String(chars).intern();
                    result[index++] = decoded;
                    if ((pos += chunkSize) < encodedLength) {
                        chunkSize = encoded.charAt(pos);
                        break;
                    }
                    labels = result;
                    break outer;
                }
                checkEnd = false;
            }
        }
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (node != null) {
            // labels[0] and labels[2] surround the node name, and labels[1] comes before the
            // column name; either part is left out when it is null.
            sb.append(labels[0]).append(node.getName()).append(labels[2]);
        }
        if (owner != null) {
            sb.append(labels[1]).append(owner.getName());
        }
        return sb.toString();
    }

    public NodeKey() {
    }

    NodeKey(AuditDetail node, Column owner) {
        assign(node, owner);
    }

    /**
     * Resets the cached hash so the next hashCode reflects the new pair. It returns this, so one
     * instance can be refilled and used inline for lookups.
     */
    NodeKey assign(AuditDetail node, Column owner) {
        this.node = node;
        this.owner = owner;
        this.hash = 0;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NodeKey that = (NodeKey) o;
        // Two keys whose parts are both null are equal, which matches the zero hash both of them
        // get.
        if (!Objects.equals(owner, that.owner)) return false;
        return Objects.equals(node, that.node);
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            // Example: node hash 2 and owner hash 3 give 31 * 2 + 3 = 65; a null part contributes
            // 0.
            hash = 31 * hash + (node != null ? node.hashCode() : 0);
            hash = 31 * hash + (owner != null ? owner.hashCode() : 0);
        }
        return hash;
    }

    public AuditDetail getNode() {
        return node;
    }

    public Column getOwner() {
        return owner;
    }
}
