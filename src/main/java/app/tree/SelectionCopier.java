/*
 * Writes one property of an account to the report context, choosing both the account and the
 * property from the current configuration node. copy resolves a text pattern through three
 * fallbacks, takes the property from the lowercased node name and looks the account up by the
 * first value found among three keys. copyValue then writes the account's name, its code, or the
 * pattern formatted against the account, and writes nothing when the node name matches none of
 * these.
 */
package app.tree;

public class SelectionCopier {
	
	private static final String[] strings;
	
	public static void copy(ReportContext context) {
		IniSection config = context.getConfig();
		String pattern = ConfigReader.findFirstValue(config, strings[2]);
		
		// The fallback order is the value under strings[2], then the node's own value, then the
		// context's format pattern when the node value is null or empty.
		if (pattern == null) {
			pattern = config.getValue();
		}
		if (pattern == null || pattern.isEmpty()) {
			pattern = context.getFormatPattern();
		}
		String field = config.getNodeName().toLowerCase();
		// Keys are tried in this order and the first one with a value selects the account; if no
		// account is found, nothing is written.
		String[] accountKeys = new String[] {strings[7], strings[0], strings[5]};
		Account account = context.getAccount(ConfigReader.findFirstValue(config, accountKeys));
		
		if (account != null) {
			copyValue(context, pattern, field, account);
		}
	}
	
	
	private static void copyValue(ReportContext context,
	String pattern, String field, Account account) {
		
		if (account == null) {
			context.write(strings[1]);
			return;
		}
		if (field.equals(strings[4])) {
			context.write(account.getName());
			return;
		}
		if (field.equals(strings[3])) {
			context.write(account.getCode());
			return;
		}
		if (field.equals(strings[6])) {
			context.write(TextFormatter.format(pattern, account));
		}
	}
	
	
	private static String decode(String chunk, int key) {
		
		char[] chars = chunk.toCharArray();
		int index = 0;
		
		do {
			int mask;
			
			switch (index % 7) {
			case 0:
				mask = 8;
				break;
			case 1:
				mask = 95;
				break;
			case 2:
				mask = 65;
				break;
			case 3:
				mask = 37;
				break;
			case 4:
				mask = 22;
				break;
			case 5:
				mask = 60;
				break;
			default:
				mask = 23;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
	
	
	static {
		// two packed blocks, each a run of chunks where a length char precedes every chunk after the first
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 4;
		int position = -1;
		
		while (packedLength > 0) {
			position++;
			decoded[count++] = decode(packed.substring(position, position + chunkLength), 123);
			position += chunkLength;
			
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		packed = "";
		packedLength = packed.length();
		chunkLength = 6;
		position = -1;
		
		while (packedLength > 0) {
			position++;
			decoded[count++] = decode(packed.substring(position, position + chunkLength), 87);
			position += chunkLength;
			
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		strings = decoded;
	}
}
