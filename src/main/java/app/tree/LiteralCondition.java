/*
 * A leaf condition that holds one option name and is true exactly when the given rule set reports
 * that name enabled. The name is read from a node attribute or passed in directly. It renders
 * itself as indentation followed by the name between two fixed strings.
 */
package app.tree;

public class LiteralCondition extends Condition {

    private String text;
    private static final String[] strings;

    // strings are stored XOR-masked in length-prefixed chunks and decoded once
    static {
        String mask = "\u003e\u0073\u0020\u007e\u005d\u005e\u0063";
        String packed = "";
        String[] decoded = new String[3];
        int count = 0;
        int pos = 0;
        int len = 4;
        while (packed.length() > 0) {
            char[] chars = packed.substring(pos, pos + len).toCharArray();
            int i = 0;
            do {
                chars[i] ^= 121 ^ mask.charAt(i % 7);
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += len;
            if (pos >= packed.length())
                break;
            len = packed.charAt(pos);
            pos++;
        }
        strings = decoded;
    }

    LiteralCondition(Node node) {
        text = node.getAttribute(strings[0]);
    }

    LiteralCondition(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void appendTo(int depth, StringBuilder sb) {
        appendIndent(depth, sb);
        sb.append(strings[2])
          .append(text)
          .append(strings[1]);
    }

	@Override
    public boolean matches(RuleSet ctx) {
        // Delegates wholly to RuleSet.isEnabled, so a null or empty text yields false and a name
        // unknown locally is looked up through the parent chain.
        return ctx.isEnabled(text);
    }
}
