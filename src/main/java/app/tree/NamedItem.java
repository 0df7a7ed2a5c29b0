package app.tree;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/** a named entry with an index, a bit set and a selection state */
public class NamedItem {
	private final List<String> names = new ArrayList<String>();
	private final String shortName;
	private final String suffix;
	private final String prefix;
	private final String displayText;
	private int index;
	private final BitSet bits;
	private boolean selected;

	/** xor masks for the encoded strings */
	private static final int[] MASKS = { 113, 65, 91, 109, 80, 111, 54 };

	/** encoded string table */
	private static final String[] labels = new String[2];

	static {
		unpack("", '\u0007', 32, labels, 0);
	}

	/** decodes the length-prefixed chunks of a packed string into the table */
	private static int unpack(String packed, char firstLength, int key, String[] table, int count) {
		int length = packed.length();
		int chunkLength = firstLength;
		int offset = -1;
		while (length > 0) {
			offset++;
			table[count++] = decode(packed.substring(offset, offset + chunkLength), key);
			offset += chunkLength;
			if (offset >= length)
				return count;
			
			chunkLength = packed.charAt(offset);
		}
		return count;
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
	
	/** ctor */
	public NamedItem(String name, String display, int index) {
		this.index = index;
		this.bits = new BitSet();
		this.bits.set(index);
		
		names.addAll(Splitter.split(name));
		String key = names.isEmpty() ? name : names.get(0);
		
		int i = labels[1] == null ? -1 : display.indexOf(labels[1]);
		if (i < 0) {
			shortName = key;
			suffix = display;
			
			displayText = labels[0] == null ? display : String.format(labels[0], key, suffix);
			prefix = displayText.substring(0, Math.min(displayText.length(), key.length() + 2));
		} else {
			shortName = display.substring(1, i);
			suffix = display.substring(i + 1).trim();
			
			displayText = display;
			prefix = displayText.substring(0, i + 1);
		}
	}
	
	/** gets the primary name */
	public String getPrimaryName() {
		return names.get(0);
	}
	
	/** gets the short name */
	public String getShortName() {
		return shortName;
	}
	
	/** gets the sort key */
	public String getSortKey() {
		return (Translations.getLanguage() + "" + shortName).toLowerCase();
	}

	/** gets the suffix */
	public String getSuffix() {
		return suffix;
	}

	/** gets the prefix */
	public String getPrefix() {
		return prefix;
	}

	/*-------------------------------------------------------------------------*
	 * toString
	 *-------------------------------------------------------------------------*/
	
	/** gets the display text */
	public String getDisplayText() {
		return displayText;
	}

	public String getName() {
		return getPrimaryName();
	}

	public String getDisplayName() {
		return displayText;
	}

	public String getLabel() {
		return displayText;
	}

	public int getPrefixLength() {
		return prefix.length();
	}

	/** gets the display text */
	@Override
	public String toString() {
		return displayText;
	}
	
	/** gets the index */
	public int getIndex() {
		return index;
	}

	/** gets the bits */
	public BitSet getBits() {
		return bits;
	}

	/** gets the selected */
	public boolean isSelected() {
		return selected;
	}

	/** sets the selected */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** gets the names */
	public List<String> getNames() {
		return names;
	}
	
	/** sets the index */
	void setIndex(int n) {
		index = n;
	}

	/** checks whether any of the names matches, ignoring case */
	public boolean matchesName(String idx) {
		for (String key : names) {
			if (key.equalsIgnoreCase(idx))
				return true;
		}
		
		return false;
	}
}
