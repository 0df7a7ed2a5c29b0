/*
 * Keeps recently used entries and folders in static lists backed by a preferences store. Both
 * lists load lazily, from a stored count and indexed keys, on the first getRecent or clearRecent
 * call. touch moves an item to the front and clearRecent empties both lists; each then calls save,
 * which writes back at most MAX_RECENT of each. Before the lists are loaded, touch leaves them
 * alone.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecentItems {
	/**
	 * Limits how many entries and folders are saved. Only the folder list is also trimmed to it in
	 * memory.
	 */
	private static final int MAX_RECENT = 8;
	/**
	 * Stays null until loadAll runs, and getRecent and clearRecent treat it as the loaded marker.
	 */
	private static List entries;
	private static List folders;
	public static List getRecent() {
		if (entries == null)
			loadAll();
		List out = new ArrayList();
		// Builds a new list, entries first and then folders, so changes a caller makes to it don't
		// reach the static lists.
		out.addAll(entries);
		out.addAll(folders);
		return out;
	}
	private static void loadAll() {
		loadEntries();
		loadFolders();
	}
	private static void loadEntries() {
		String flag = Logger.flag();
		entries = new ArrayList();
		int count = 0;
		try {
			// The count comes from one key, with a second key as fallback. A missing or
			// non-numeric value yields zero entries.
			String value = PrefsStore.getString(keys[2], null);
			if (value == null)
				value = PrefsStore.getString(keys[7], "");
			count = Integer.parseInt(value);
		} catch (Exception e) {
			count = 0;
		}
		try {
			for (int idx = 0; idx < count; idx++) {
				// Each entry is built from its indexed key, and null results are dropped. An
				// exception stops the load and is reported, and entries added so far are kept.
				FileDialogs entry = FileDialogs.fromSpec(keys[6] + idx);
				if (flag != null)
					return;
				if (entry != null)
					entries.add(entry);
			}
		} catch (Exception e) {
			ErrorDialogs.reportError(Messages.get(keys[0]), e);
		}
	}
	private static void loadFolders() {
		String flag = Logger.flag();
		folders = new ArrayList();
		int count = 0;
		try {
			// A failed parse is ignored and leaves the count at zero.
			count = Integer.parseInt(PrefsStore.getString(keys[3], null));
		} catch (Exception e) {
		}
		try {
			for (int idx = 0; idx < count; idx++) {
				String path = PrefsStore.getString(keys[4] + idx, null);
				if (flag != null)
					return;
				if (path != null) {
					File dir = new File(path);
					// Paths that no longer name an existing directory are skipped.
					if (dir.isDirectory())
						folders.add(dir);
				}
			}
		} catch (Exception e) {
			ErrorDialogs.reportError(Messages.get(keys[9]), e);
		}
	}
	public static void clearRecent() {
		if (entries == null)
			loadAll();
		if (entries != null)
			entries.clear();
		if (folders != null)
			folders.clear();
		save();
	}
	public static FileDialogs touch(Document2 src) {
		String flag = Logger.flag();
		// Before loading, a detached entry is returned and nothing is saved.
		if (entries == null) {
			FileDialogs tmp = new FileDialogs(src);
			return tmp;
		}
		String srcKey = src.toString();
		// Entries match by toString, so touching the same source again moves it instead of
		// duplicating it.
		int existing = indexOf(srcKey);
		FileDialogs entry;
		if (existing >= 0) {
			entry = (FileDialogs) entries.remove(existing);
			entry.setSource(src);
		} else {
			entry = new FileDialogs(src);
			if (flag != null) {
				entry = (FileDialogs) entries.remove(existing);
				entry.setSource(src);
			}
		}
		// The touched entry goes to the front and older ones shift down.
		entries.add(0, entry);
		File parent = entry.getFile();
		if (parent != null) {
			// Removing the folder first keeps it listed once. After that, any folder beyond
			// MAX_RECENT is dropped from the end; for example, a ninth distinct folder pushes out
			// the last one.
			folders.remove(parent);
			folders.add(0, parent);
			if (folders.size() > MAX_RECENT)
				folders.remove(folders.size() - 1);
		}
		save();
		return entry;
	}
	private static int indexOf(String key) {
		String flag = Logger.flag();
		// A null key matches nothing.
		if (key == null)
			return -1;
		int i = 0;
		while (i < entries.size()) {
			FileDialogs entry = (FileDialogs) entries.get(i);
			String entryKey = entry.toString();
			if (entryKey != null && entryKey.equals(key))
				return i;
			i++;
			if (flag != null)
				break;
		}
		return -1;
	}
	private static void save() {
		String flag = Logger.flag();
		// Only the first MAX_RECENT entries are written, even though the list in memory may be
		// longer. For example, 10 entries store a count of 8 and indices 0 to 7.
		int count = Math.min(MAX_RECENT, entries.size());
		PrefsStore.putString(keys[8], String.valueOf(count));
		int idx = 0;
		while (true) {
			if (idx < count) {
				String prefix = keys[10] + idx;
				FileDialogs entry = (FileDialogs) entries.get(idx);
				if (flag != null)
					break;
				if (entry != null)
					entry.report(prefix);
				idx++;
				continue;
			}
			// Once the entries are written, idx is reused as the folder count to store.
			idx = Math.min(MAX_RECENT, folders.size());
			PrefsStore.putString(keys[1], String.valueOf(idx));
			break;
		}
		int i2 = 0;
		while (i2 < idx) {
			File dir = (File) folders.get(i2);
			String key = keys[5] + i2;
			try {
				// Folders are stored as canonical paths, and a path that cannot be resolved is not
				// written.
				PrefsStore.putString(key, dir.getCanonicalPath());
			} catch (IOException e) {
			}
			i2++;
			if (flag != null)
				break;
		}
	}
	private final static String[] keys;
	// Decodes the key table in two parts, each with its own seed
	static {
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Each later chunk's length is read from the character just after the previous chunk, and
		// the pre-increment of pos steps over that length character.
		int chunkLength = 7;
		int pos = -1;
		int seed = 44;
		boolean lastPart = false;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 69;
						break;
					case 1:
						mask = 40;
						break;
					case 2:
						mask = 116;
						break;
					case 3:
						mask = 50;
						break;
					case 4:
						mask = 55;
						break;
					case 5:
						mask = 56;
						break;
					default:
						mask = 49;
						break;
				}
				// Each character is XORed with the seed combined with one of seven masks, chosen
				// by its position within the chunk.
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = data.length();
			chunkLength = 7;
			pos = -1;
			seed = 36;
			lastPart = true;
		}
		keys = decoded;
	}
}
