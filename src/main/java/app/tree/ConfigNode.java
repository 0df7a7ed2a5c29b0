/*
 * A configuration tree node that is either a map node or a list node, depending on which factory
 * built it, and setters of the wrong kind are silently ignored. Typed getters read a stored
 * Boolean, Integer, Double or String and coerce it to the requested type, returning a fallback
 * when it cannot be converted. toText serializes the tree recursively through appendTo, scalarText
 * and appendQuoted, drawing fixed text from a table filled once by the static initializer. setPair
 * builds list nodes of small key/value map nodes under a derived field name.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ConfigNode {
	
	/**
	 * Because the constructor is private and each factory sets one field, exactly one of map and
	 * items is non-null.
	 */
	private ConfigMap map;
	private List items;
	
	private ConfigNode() {}
	
	public static ConfigNode newMapNode() {
		ConfigNode node = new ConfigNode();
		node.map = new ConfigMap();
		return node;
	}
	
	public static ConfigNode newListNode() {
		ConfigNode node = new ConfigNode();
		node.items = new ArrayList();
		return node;
	}
	
	public void setInt(String field, int value) {
		if (map == null)
			return;
		map.put(field, Integer.valueOf(value));
	}
	
	public void setValue(String field, Object value) {
		if (map == null)
			return;
		map.put(field, value);
	}
	
	public void add(Object value) {
		if (items == null)
			return;
		items.add(value);
	}
	
	/**
	 * Counts entries for a map node and elements for a list node.
	 */
	public int size() {
		if (map != null)
			return map.size();
		if (items != null)
			return items.size();
		return 0;
	}
	
	/**
	 * Works only on map nodes and returns the map's live key list in insertion order.
	 */
	public Collection<String> keys() {
		return map.keySet();
	}
	
	public String getString(String key) {
		return coerceString(map.get(key), null);
	}
	
	/**
	 * Indexes the item list directly, so an out-of-range position throws rather than returning
	 * null.
	 */
	public String getStringAt(int position) {
		return coerceString(items.get(position), null);
	}
	
	public String getStringOr(String key, String fallback) {
		return coerceString(map.get(key), fallback);
	}
	
	/**
	 * Converts the four scalar types with String.valueOf, so Integer 7 gives "7" and Double 2.0
	 * gives "2.0"; any other type, such as a nested ConfigNode, yields the fallback.
	 */
	private String coerceString(Object value, String fallback) {
		if (value == null)
			return fallback;
		try {
			if (value instanceof Boolean)
				return String.valueOf((Boolean)value);
			if (value instanceof Integer)
				return String.valueOf((Integer)value);
			if (value instanceof Double)
				return String.valueOf((Double)value);
			if (value instanceof String)
				return (String)value;
		}
		catch (Exception e) {}
		return fallback;
	}
	
	public boolean getBoolean(String key, boolean fallback) {
		return coerceBoolean(map.get(key), fallback);
	}
	
	/**
	 * Numbers are never converted to booleans and return the fallback; strings are lowercased
	 * before prefix matching.
	 */
	private boolean coerceBoolean(Object value, boolean fallback) {
		if (value == null)
			return fallback;
		try {
			if (value instanceof Boolean)
				return (Boolean)value;
			if (value instanceof Integer)
				return fallback;
			if (value instanceof Double)
				return fallback;
			if (value instanceof String)
				return parseBoolean(((String)value).toLowerCase(), fallback);
		}
		catch (Exception e) {}
		return fallback;
	}
	
	/**
	 * Tests the text against a fixed sequence of prefixes whose results alternate between true and
	 * false; the first match wins, and no match returns the fallback.
	 */
	private boolean parseBoolean(String text, boolean fallback) {
		if (text.startsWith(""))
			return true;
		if (text.startsWith(""))
			return false;
		if (text.startsWith(""))
			return true;
		if (text.startsWith(""))
			return false;
		if (text.startsWith(literals[5]))
			return true;
		if (text.startsWith(literals[8]))
			return false;
		if (text.startsWith(""))
			return true;
		if (text.startsWith(""))
			return false;
		return fallback;
	}
	
	public int getInt(String key, int fallback) {
		return coerceInt(map.get(key), fallback);
	}
	
	/**
	 * Boolean maps to 1 or 0, Double truncates toward zero (2.9 gives 2, -2.9 gives -2), and a
	 * String is parsed, so "12a" throws NumberFormatException and returns the fallback.
	 */
	private int coerceInt(Object value, int fallback) {
		if (value == null)
			return fallback;
		try {
			if (value instanceof Boolean)
				return ((Boolean)value).booleanValue() ? 1 : 0;
			if (value instanceof Integer)
				return (Integer)value;
			if (value instanceof Double)
				return ((Double)value).intValue();
			if (value instanceof String)
				return Integer.parseInt((String)value);
		}
		catch (Exception e) {}
		return fallback;
	}
	
	/**
	 * A value that is not a ConfigNode causes a ClassCastException that is caught and turned into
	 * null, as is an absent key.
	 */
	public ConfigNode getNode(String key) {
		try {
			return (ConfigNode)map.get(key);
		}
		catch (Exception e) {}
		return null;
	}
	
	@Override
	public String toString() {
		if (map != null)
			return map.toString();
		if (items != null)
			return items.toString();
		return literals[1];
	}
	
	public String toText() {
		StringBuilder buffer = new StringBuilder();
		appendTo(buffer);
		return buffer.toString();
	}
	
	/**
	 * Iteration continues only while Node.getFlags() returns a non-null array. Scalars are written
	 * through scalarText, nested nodes recurse, and any other value is quoted. Once the map loop
	 * has finished, the method returns before reaching the list branch.
	 */
	private void appendTo(StringBuilder buffer) {
		int[] k = Node.getFlags();
		int count = 0;
		if (map != null) {
			buffer.append("");
			Iterator keys = ConfigMap.keysOf(map).iterator();
			while (k != null && keys.hasNext()) {
				String key = (String)keys.next();
				// Writes a separator before every entry except the first.
				if (count++ > 0)
					buffer.append("");
				buffer.append("").append(key).append(literals[3]);
				Object value = map.get(key);
				// scalarText returns null for strings and nested nodes, which sends them to the
				// branches below.
				String scalar = scalarText(value);
				if (scalar != null) {
					buffer.append(scalar);
					if (k != null)
						continue;
				}
				if (value instanceof ConfigNode) {
					((ConfigNode)value).appendTo(buffer);
					if (k != null)
						continue;
					appendQuoted(buffer, value.toString());
				}
				else
					appendQuoted(buffer, value.toString());
			}
			if (!keys.hasNext()) {
				buffer.append("");
				if (k != null)
					return;
			}
		}
		if (items != null) {
			buffer.append("");
			for (Object value : items) {
				if (k == null)
					return;
				if (count++ > 0)
					buffer.append("");
				String scalar = scalarText(value);
				if (scalar != null) {
					buffer.append(scalar);
					if (k != null)
						continue;
				}
				if (value instanceof ConfigNode) {
					((ConfigNode)value).appendTo(buffer);
					if (k != null)
						continue;
					appendQuoted(buffer, value.toString());
				}
				else
					appendQuoted(buffer, value.toString());
				if (k == null)
					break;
			}
			buffer.append("");
		}
	}
	
	/**
	 * Gives fixed text for null and Boolean, and decimal text for Integer and Double; null tells
	 * the caller that the value needs quoting or recursion.
	 */
	static String scalarText(Object value) {
		if (value == null)
			return literals[7];
		if (value instanceof Boolean)
			return ((Boolean)value).booleanValue() ? literals[10] : literals[12];
		if (value instanceof Integer)
			return String.valueOf((Integer)value);
		if (value instanceof Double)
			return String.valueOf((Double)value);
		return null;
	}
	
	/**
	 * Wraps the text in double quotes, backslash-escapes backslash and quote, and writes each
	 * control character below 32 as an escape followed by the last four characters of its padded
	 * hex code.
	 */
	static void appendQuoted(StringBuilder buffer, String text) {
		int[] k = Node.getFlags();
		if (text == null) {
			buffer.append(literals[2]);
			return;
		}
		buffer.append('"');
		for (char c : text.toCharArray()) {
			if (k == null)
				return;
			switch (c) {
			case '\\':
			case '"':
				buffer.append('\\').append(c);
				continue;
			}
			if (c < 32) {
				String hex = new StringBuilder().append(literals[11]).append(Integer.toHexString(c)).toString();
				buffer.append(literals[0]).append(hex.substring(hex.length() - 4));
				if (k != null)
					continue;
			}
			buffer.append(c);
		}
		buffer.append('"');
	}
	
	/**
	 * Coerces each element, with the null-text constant as fallback; a missing key, a non-node
	 * value or a map node throws inside the try, so the caller gets an immutable empty list.
	 */
	public List<String> getStringList(String key) {
		int[] k = Node.getFlags();
		try {
			ConfigNode node = (ConfigNode)map.get(key);
			List list = new ArrayList();
			for (Object value : node.items) {
				if (k == null)
					return list;
				list.add(coerceString(value, literals[2]));
				if (k != null)
					continue;
				break;
			}
			return list;
		}
		catch (Exception e) {}
		return Collections.emptyList();
	}
	
	/**
	 * Keeps only the nested ConfigNode elements and skips scalars; as with getStringList, a
	 * failure returns an immutable empty list.
	 */
	public List<ConfigNode> getNodeList(String key) {
		try {
			ConfigNode node = (ConfigNode)map.get(key);
			List list = new ArrayList();
			for (Object value : node.items) {
				if (value instanceof ConfigNode)
					list.add((ConfigNode)value);
			}
			return list;
		}
		catch (Exception e) {}
		return Collections.emptyList();
	}
	
	/**
	 * Returns the internal map itself, or null on a list node.
	 */
	public ConfigMap getMap() {
		return map;
	}
	
	public List getList() {
		return items;
	}
	
	/**
	 * Returns null when the key is absent or its value is not a node; a map node yields its null
	 * items field.
	 */
	public List getItems(String key) {
		try {
			return ((ConfigNode)map.get(key)).items;
		}
		catch (Exception e) {}
		return null;
	}
	
	/**
	 * Appends a new map node holding the optional key and the value to a list stored under field
	 * plus a suffix. It does nothing when both are null, and stores a null value whenever a key is
	 * given.
	 */
	public void setPair(String field, String key, String value) {
		if (map == null)
			return;
		if (key == null && value == null)
			return;
		ConfigNode pairs = getOrCreateNode(field + literals[9]);
		ConfigNode pair = newMapNode();
		pairs.add(pair);
		if (key != null)
			pair.setValue(literals[6], key);
		pair.setValue(literals[4], value);
	}
	
	/**
	 * Reuses an existing list node; an absent value, a non-node value or a map node is replaced by
	 * a fresh list node, and the old value is lost.
	 */
	private ConfigNode getOrCreateNode(String field) {
		try {
			ConfigNode node = (ConfigNode)map.get(field);
			if (node.items != null)
				return node;
		}
		catch (Exception e) {}
		ConfigNode node = ConfigNode.newListNode();
		map.put(field, node);
		return node;
	}
	
	/**
	 * Text constants for serialization and setPair, filled once when the class loads.
	 */
	private static final String[] literals;
	
	// Unmasks the string table: two packed sources of length-prefixed, XOR-masked chunks.
	static {
		String[] table = new String[13];
		int literalIndex = 0;
		
		String masked = "";
		int end = masked.length();
		int block = 2;
		int readCursor = -1;
		int key = 101;
		boolean secondPart = false;
		
		while (end > 0) {
			readCursor++;
			char[] data = masked.substring(readCursor, readCursor + block).toCharArray();
			int rel = 0;
			do {
				int nextKeyPtr;
				switch (rel % 7) {
				case 0:
					nextKeyPtr = 97;
					break;
				case 1:
					nextKeyPtr = 44;
					break;
				case 2:
					nextKeyPtr = 32;
					break;
				case 3:
					nextKeyPtr = 109;
					break;
				case 4:
					nextKeyPtr = 57;
					break;
				case 5:
					nextKeyPtr = 28;
					break;
				default:
					nextKeyPtr = 46;
					break;
				}
				// Each char is XORed with the chunk key combined with one of seven values that
				// cycle with the char's position.
				data[rel] = (char)(data[rel] ^ (key ^ nextKeyPtr));
				rel++;
			} while (rel < data.length);
			table[literalIndex++] = new String(data).intern();
			readCursor += block;
			// The char after a chunk gives the next chunk's length; when the first source runs
			// out, the second is loaded with its own key and block size, and the loop stops after
			// it.
			if (readCursor < end) {
				block = masked.charAt(readCursor);
				continue;
			}
			if (secondPart)
				break;
			masked = "";
			end = masked.length();
			block = 3;
			readCursor = -1;
			key = 39;
			secondPart = true;
		}
		literals = table;
	}
	
}
