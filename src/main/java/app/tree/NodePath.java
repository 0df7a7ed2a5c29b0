package app.tree;

/**
 * A path of slot entries, with a cached text form and hash code.
 */
class NodePath {
    /** The navigable list of nodes. */
    private final SlotEntry[] nodes;

    /** Stores the hash code permanently. */
    private int hash;

    /** The text representation. */
    private final String pathText;

    /** The decoded string table. */
    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] ss = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segLen = 7;
        int pos = -1;
        while (dataLength > 0) {
            pos++;
            char[] cs = data.substring(pos, pos + segLen).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                cs[j] = (char) (cs[j] ^ (80 ^ mask));
                j++;
            } while (j < cs.length);
            ss[count++] = new String(cs).intern();
            if ((pos += segLen) < dataLength) {
                segLen = data.charAt(pos);
                continue;
            }
            break;
        }
        strings = ss;
    }

    /**
     * Builds a new path composed from a single node.
     *
     * @param node a node to turn into a path
     */
    NodePath(SlotEntry node) {
        this.nodes = new SlotEntry[1];
        this.nodes[0] = node;
        this.pathText = "";
        this.hash = node.hashCode();
    }

    /**
     * Builds a new path from an existing path,
     * appending the provided node object at the end.
     *
     * @param parent the parent of the new path
     * @param node a child node appended to the base path
     */
    NodePath(NodePath parent, SlotEntry node) {
        this.nodes = new SlotEntry[parent.size() + 1];
        String currentCtx = SlotEntry.getContext();
        System.arraycopy(parent.nodes, 0, this.nodes, 0, parent.size());
        this.nodes[this.nodes.length - 1] = node;
        StringBuilder b = new StringBuilder(strings[1] == null ? "" : strings[1]);
        for (int i = 1; i < this.nodes.length; i++) {
            b.append(strings[0]).append(this.nodes[i].getName());
            if (currentCtx != null) break;
        }
        this.pathText = b.toString();
        int h = 0;
        for (SlotEntry n: this.nodes) {
            h ^= n.hashCode();
            if (currentCtx != null) return;
            if (currentCtx != null) break;
        }
        this.hash = h;
    }

    /**
     * Returns the number of elements in this path.
     *
     * @return the size of the node path array
     */
    private int size() {
        return nodes.length;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.pathText;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        String currentCtx = SlotEntry.getContext();
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        NodePath other = (NodePath) obj;
        if (nodes.length != other.nodes.length) return false;
        for (int i = 0; i < nodes.length; i++) {
            boolean same = nodes[i].equals(other.nodes[i]);
            if (currentCtx != null) return same;
            if (!same) return false;
            if (currentCtx != null) break;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        return this.hash;
    }

}
