package app.tree;

public class ValueFormatter {
private static final String[] strings;
private static void writeFlag(ReportContext context, Item item) {
		boolean active = context.getSession().getCleanupTask().getSelectedPage().getCell(context.getSession().getSourceRegistry().getNode(context.getCurrentKey())).isAllowed(item) != Visibility.NO;
		String text = active == true ? Messages.getString(strings[9]) : Messages.getString(strings[3]);
		context.writeText(text);
	}

	private static void writeLookup(ReportContext context, Item item) {
		String value = context.getSession().getLifecycle().formatValue(context.getCurrentKey(), item, context.getCurrentTree() );
		
		if (value != null) {
			context.writeText(value);
		}
	}

	public static void writeValue(ReportContext context) {
		IniSection section = context.getSettings();
		String subtype = ConfigReader.findFirstValue(section, strings[11]);
		if (subtype == null) {
			subtype = section.getValue();
		}
		if (subtype == null || subtype.isEmpty() ) {
			subtype = context.getDefaultName();
		}
		
		String action = section.getNodeName().toLowerCase();
		
		Item item = context.findItem(ConfigReader.findFirstValue(section, new String[] { strings[7], strings[8], strings[4] } ));
		if (item != null) {
			writeAction(context, subtype, action, item);
		}
	}

private static void writeAction(ReportContext context, String subtype, String action, Item item) {
		int countRecord = ReportContext.flagTwo();
		
		if (item == null) {
			context.writeText(strings[10]);
			if (countRecord != 0) {
				return;
			}
		}
		
		if (action.equals(strings[0]) == true) {
			context.writeText(item.getLabel() );
			if (countRecord != 0) {
				return;
			}
		}
		
		if (action.equals(strings[2]) == true) {
			context.writeText(item.getName() );
			if (countRecord != 0) {
				return;
			}
		}
		
		if (action.equals(strings[1]) == true) {
			writeFlag(context, item);
			if (countRecord != 0) {
				return;
			}
		}
		
		if (action.equals(strings[6]) == true) {
			writeLookup(context, item);
			if (countRecord != 0) {
				return;
			}
		}
		
		if (action.equals(strings[5]) == true) {
			String formatted = TextFormatter.format(subtype, item);
			context.writeText(formatted);
		}
	}


static {
	// decodes the packed string table
	String[] decoded = new String[12];
	int count = 0;
	String packed = "";
	int packedLength = packed.length();
	char segmentLength = '\u000e';
	int position = -1;
	int key = 12;
	boolean secondPart = false;
	while (packedLength > 0) {
		position++;
		char[] chars = packed.substring(position, position + segmentLength).toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 54;
					break;
				case 4:
					mask = 28;
					break;
				case 5:
					mask = 9;
					break;
				default:
					mask = 78;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		decoded[count++] = new String(chars).intern();
		position += segmentLength;
		if (position < packedLength) {
			segmentLength = packed.charAt(position);
		} else if (secondPart == false) {
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0010';
			position = -1;
			key = 34;
			secondPart = true;
		} else {
			break;
		}
	}
	strings = decoded;
}
}
