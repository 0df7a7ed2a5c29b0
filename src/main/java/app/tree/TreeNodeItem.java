package app.tree;

class TreeNodeItem {
    private final AuditDetail item;
    private static final String[] delimiters;

    static {
        String[] table = new String[4];
        int next = unpack(table, 0, "", '\u0002', 34);
        unpack(table, next, "", '\u0002', 102);
        delimiters = table;
    }

    TreeNodeItem(AuditDetail item) {
        this.item = item;
    }

    @Override
    public String toString() {
        if (!AppEdition.isSupported()) {
            return this.item.toString();
        }
        StringBuilder display = new StringBuilder(this.item.toString());
        this.appendTypeNames(display);
        this.appendKeywords(display);
        return display.toString();
    }

    private void appendTypeNames(StringBuilder sb) {
        if (this.item.getAttributes().isEmpty()) {
            return;
        }
        sb.append(delimiters[2]);
        boolean first = true;
        for (Ability entry : this.item.getAttributes()) {
            if (!first) {
                sb.append(delimiters[3]);
            }
            sb.append(entry.getName());
            first = false;
        }
        sb.append("");
    }

    private void appendKeywords(StringBuilder sb) {
        if (this.item.getFlagHolder().isEmpty()) {
            return;
        }
        sb.append(delimiters[1]);
        boolean first = true;
        for (Tag kw : this.item.getFlagHolder()) {
            if (!first) {
                sb.append(delimiters[0]);
            }
            sb.append(kw.getName());
            first = false;
        }
        sb.append("");
    }

    public AuditDetail getItem() {
        return this.item;
    }

    // Decodes length-prefixed, XOR-masked strings from packed into table; returns the next free index.
    private static int unpack(String[] table, int index, String packed, char firstLength, int key) {
        if (packed.isEmpty()) return index;
        int[] mask = {67, 89, 64, 43, 25, 17, 22};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] ^= key ^ mask[i % 7];
                i++;
            } while (i < chars.length);
            table[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }
}
