package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads manifest files and collects the entries they list.
 * <p>
 * Each entry refers to a link file and two endpoints that must exist in it.
 */
public class ManifestLoader {

    private final List<ManifestEntry> entries = new ArrayList<>();
    private File baseDir = Messages.getBaseDirectory();

    /**
     * Loads a manifest file and appends its entries to the collection.
     *
     * @param filename absolute or relative path of the manifest file
     */
    public void load(String filename) {
		File f = new File(filename);
		if (!f.isAbsolute()) {
			f = new File(Messages.getBaseDirectory(), filename);
		}
		if (!f.exists()) {
			return;
		}
		baseDir = f.getParentFile();
		try {
			for (Object entryObject : ConfigLoader.loadFile(f).getElementsByName(strings[3])) {
				Node entryNode = (Node) entryObject;
				for (Node linkNode : entryNode.getElementsByName(strings[5])) {
					ManifestEntry e = parseEntry(baseDir, linkNode);
					if (e != null)
						entries.add(e);
				}
			}
		} catch (IOException | ParseException2 e) {
			Logger.logException(e);
		}
	}

    /** Parses a single entry element into a {@link ManifestEntry}, or returns null if it is invalid. */
    private static ManifestEntry parseEntry(File baseDir, Node node) {
		try {
			String name = node.findElement(strings[1]).getValue();
			String file = node.findElement(strings[2]).getValue();
			File target = new File(file);
			if (!target.isAbsolute()) {
				target = new File(baseDir, file);
			}
			if (!target.exists()) {
				AppLogger.logLine(LogLevel.ERROR, target.getCanonicalPath());
				return null;
			}
			LinkReader linkFile = LinkReader.readFile(target);
			if (linkFile == null) {
				AppLogger.logLine(LogLevel.ERROR, target.getCanonicalPath());
				return null;
			}
			if (name == null || name.isEmpty()) {
				name = strings[4] == null ? "" : String.format(strings[4], linkFile.getTarget(), linkFile.getSource());
			}
			String left = node.findElement(strings[6]).getValue();
			String right = node.findElement(strings[7]).getValue();
			if (left.equals(right)) {
				return null;
			}
			if (name == null || name.isEmpty()) {
				name = strings[0] == null ? "" : String.format(strings[0], left, right);
			}
			if (!linkFile.matchesEndpoint(left)) {
				AppLogger.logLine(LogLevel.ERROR, file + strings[8] + left);
				return null;
			}
			if (!linkFile.matchesEndpoint(right)) {
				AppLogger.logLine(LogLevel.ERROR, file + strings[9] + right);
				return null;
			}
			ManifestEntry entry = new ManifestEntry(linkFile, name);
			ManifestEntry.setLeftKey(entry, left);
			ManifestEntry.setRightKey(entry, right);
			return entry;
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

    public void clear() {
        entries.clear();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = decodeBlock("", '\b', 104, decoded, 0);
        decodeBlock("", '\u0002', 120, decoded, count);
        strings = decoded;
    }

    /** Splits a length-prefixed block into chunks and decodes each one into {@code out}. */
    private static int decodeBlock(String packed, int chunkLength, int key, String[] out, int count) {
        int length = packed.length();
        int pos = -1;
        if (length == 0)
            return count;
        while (true) {
            pos++;
            out[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length) {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
