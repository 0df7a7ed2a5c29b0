package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WordList
{
    private final List<String> lines;
    
    WordList() {
        this.lines = new ArrayList<String>();
    }
    
    WordList(final File file) throws IOException, CipherException {
        final int[] flags = Block.getFlags();
        this.lines = new ArrayList<String>();
        try {
            final IniSection document = ConfigLoader.loadFile(file);
            for (final Node element : document.findElement(WordList.lookupStrings[0]).getElementsByName(WordList.lookupStrings[1])) {
                final Node child = element.findElement("");
                this.lines.add(child.getValue());
                if (flags != null) {
                    return;
                }
            }
        }
        catch (ParseException2 ex) {
            throw new CipherException();
        }
    }
    
    public String lineAt(final int index) {
        return this.lines.get(index);
    }
    
    private static final String[] lookupStrings;
    
    // Decodes the packed string table.
    static {
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        char chunkLength = '\u0003';
        int pos = -1;
        while (packedLength > 0) {
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (101 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        lookupStrings = decoded;
    }
}
