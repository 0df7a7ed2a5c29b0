package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** a flat list of items */
public class ItemLoader {
	private static final List<Ability> items = new ArrayList<Ability>();
	
	/** xor masks for the encoded strings */
	private static final int[] MASKS = { 45, 6, 72, 89, 47, 108, 123 };

	/** encoded string table */
	private static final String[] labels = new String[7];

	static {
		int count = unpack("", '\u0019', 93, labels, 0);
		unpack("", '\u0007', 81, labels, count);
	}

	/** decodes the length-prefixed chunks of a packed string into the table */
	private static int unpack(String packed, char firstLength, int key, String[] table, int count) {
		int length = packed.length();
		int chunkLength = firstLength;
		int offset = -1;
		if (length == 0)
			return count;
		while (true) {
			offset++;
			table[count++] = decode(packed.substring(offset, offset + chunkLength), key);
			offset += chunkLength;
			if (offset >= length)
				return count;
			
			chunkLength = packed.charAt(offset);
		}
	}

	/** xors each character with the key and the positional mask */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int n = 0;
		do {
			chars[n] = (char) (chars[n] ^ (key ^ MASKS[n % 7]));
			n++;
		} while (n < chars.length);
		
		return new String(chars).intern();
	}

	
	/** load a list of items from the document */
	public static void loadItems(Node root) {
		if (root == null)
			return;
		
		Node node = root.findElement(labels[5]);
		if (node == null)
			return;
		
		items.clear();
		
		DependencyGraph rt = Session2.getPrimaryStore();
		for (Node child : node.getElementsByName(labels[2])) {
			String id = child.getAttributeOrDefault("", 
					labels[6] + items.size());
			
			String value = child.getValue();
			items.add(new Ability(labels[1] + id, value, rt));
		}
		
		Ability parent = rt.findNode(labels[3]);
		if (parent != null) {
			rt.refresh(parent);
			for (Ability child : items)
				rt.link(parent, child);
		}
	}
	
	/** loads the items from file */
	public static void loadFile(File file) {
		try {
			loadItems(ConfigLoader.loadFile(file));
		} catch (Exception ex) {
			String title = labels[4];
			try {
				title = file.getName();
			} catch (Exception ignore) {
			}

			ErrorDialogs.reportException(title, ex);
		}
	}

	/** gets the items */
	public static List<Ability> getItems() {
		if (items.size() == 0) {
			Ability parent = Session2.getPrimaryStore()
					.findNode(labels[0]);
			
			if (parent != null)
				items.addAll(parent.getExportedChildren());
		}
		
		return items;
	}
}
