/*
 * Holds two optional strings and prints the first non-null one, falling back to a constant text
 * that is unmasked once when the class loads.
 */
package app.tree;

class Literal {
	
	String primary;
	String secondary;
	int index;
	
	Literal(String primary, String secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}
	
	@Override
	public String toString() {
		if (primary != null)
			return primary;
		if (secondary != null)
			return secondary;
		return defaultText;
	}
	
	private static final String defaultText;
	
	// Unmasks the XOR-masked default text.
	static {
		char[] data = "".toCharArray();
		int key = 118;
		int rel = 0;
		// The guard keeps an empty source from entering the do-while, which would otherwise index
		// past the end.
		if (data.length > 0) do {
			int nextKeyPtr;
			switch (rel % 7) {
			case 0:
				nextKeyPtr = 121;
				break;
			case 1:
				nextKeyPtr = 109;
				break;
			case 2:
				nextKeyPtr = 39;
				break;
			case 3:
				nextKeyPtr = 94;
				break;
			case 4:
				nextKeyPtr = 126;
				break;
			case 5:
				nextKeyPtr = 117;
				break;
			default:
				nextKeyPtr = 61;
				break;
			}
			data[rel] = (char)(data[rel] ^ (key ^ nextKeyPtr));
			rel++;
		} while (rel < data.length);
		defaultText = new String(data).intern();
	}
	
}
