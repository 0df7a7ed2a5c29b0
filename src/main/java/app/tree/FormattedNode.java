package app.tree;

/**
 * Node whose descriptor and display texts are formatted once at construction.
 */
public class FormattedNode extends SymbolNode {

    private final String fullText;
    private final String compactText;
    private final String descriptorText;
    private static final String[] FORMATS;

    static {
        // Packed block of length-prefixed entries; each character is masked by the key and a 7-step cycle
        String data = "";
        int key = 81;
        int[] mask = {68, 96, 70, 41, 87, 15, 77};
        String[] table = new String[2];
        int count = 0;
        int pos = 0;
        int length = '\u000b';
        while (data.length() > 0) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
            }
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                break;
            }
            length = data.charAt(pos);
            pos++;
        }
        FORMATS = table;
    }

    public FormattedNode(String key, String label, SymbolNode parent, int index) {
        super(key, label, parent, index);
        SymbolNode parentRef = ItemRegistry.getByIndex(index);
        this.fullText = FORMATS[0] == null ? label : String.format(FORMATS[0], parentRef.getDescriptor(), key, label);
        this.compactText = this.fullText;
        this.descriptorText = FORMATS[1] == null ? key : String.format(FORMATS[1], key);
    }

    @Override
    public String getDescriptor() {
        return this.descriptorText;
    }

    @Override
    public String getFullText() {
        return this.fullText;
    }

    @Override
    public String getCompactText() {
        return this.compactText;
    }

    @Override
    public String toString() {
        return this.compactText;
    }
}
