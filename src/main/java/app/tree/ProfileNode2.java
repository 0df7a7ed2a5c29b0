package app.tree;

import java.util.HashMap;
import java.util.Map;

public class ProfileNode2 {
    private final Topic config;
    private final Map<String, NodeCondition> nodes = new HashMap<>();
    private ProfileNode2 parent;

    public ProfileNode2(Topic config) {
        this.config = config;
    }

    public void load(Node node) {
        String name = node.getAttributeOrDefault(strings[0], "");
        String value = node.getAttributeOrDefault(strings[1], "");
        nodes.put(name, new NodeCondition(value));
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        if (packedLength == 0) strings = decoded; else
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (72 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    public void setParent(ProfileNode2 parent) {
        this.parent = parent;
    }
}
