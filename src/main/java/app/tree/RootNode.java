/*
 * Graph shown as a fixed upper-case label decoded once at class load.
 */
package app.tree;

// Graph whose label is shown in upper case.
public class RootNode extends DependencyGraph {
	private static final String label = decode("", 10);
	
	@Override
	public String toString() {
		return Messages.applyStyle(RootNode.label, TextStyle.Upper);
	}
	
	private static String decode(String chunk, int seed) {
		char[] chars = chunk.toCharArray();
		int index = 0;

		// The guard keeps the do-while from touching index zero of an empty array.
		if (chars.length > 0) do {
			int mask;

			switch (index % 7) {
			case 0:
				mask = 44;
				break;
			case 1:
				mask = 46;
				break;
			case 2:
				mask = 81;
				break;
			case 3:
				mask = 55;
				break;
			case 4:
				mask = 52;
				break;
			case 5:
				mask = 74;
				break;
			default:
				mask = 108;
				break;
			}

			// Each char is XORed with seed XOR a mask cycling by index mod 7.
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index++;
		} while (index < chars.length);

		return new String(chars).intern();
	}
}
