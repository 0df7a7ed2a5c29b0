package app.tree;

import java.util.regex.Matcher;

/**
 * Format output by pattern supplied in report specification or default use.
 */
public class LinkFormatter
{
	private final String pattern;
	private static final String[] texts;
	static {
		String[] table = new String[5];
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		char pieceLength = '\u0004';
		int offset = -1;
		// decode the string table, switching to the second encoded block once the first is used up
		outer:
		while (encodedLength > 0)
		{
			int seed = 20;
			String piece = encoded.substring(++offset, offset + pieceLength);
			int mode = -1;
			while (true)
			{
				char[] chars = piece.toCharArray();
				int pos = 0;
				do
				{
					int mask;
					switch (pos % 7)
					{
					case 0:  mask = 126; break;
					case 1:  mask = 107; break;
					case 2:  mask = 103; break;
					case 3:  mask = 62;  break;
					case 4:  mask = 112; break;
					case 5:  mask = 37;  break;
					default: mask = 32;  break;
					}
					chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
				}
				while (++pos < chars.length);
				table[index++] = new String(chars).intern();
				offset += pieceLength;
				if (mode == 0)
				{
					if (offset >= encodedLength)
						break outer;
					pieceLength = encoded.charAt(offset);
				}
				else
				{
					if (offset < encodedLength)
					{
						pieceLength = encoded.charAt(offset);
						continue outer;
					}
					encoded = "";
					encodedLength = "".length();
					pieceLength = '\u0004';
					offset = -1;
				}
				seed = 99;
				piece = encoded.substring(++offset, offset + pieceLength);
				mode = 0;
			}
		}
		texts = table;
	}
	
	/**
	 * Constructor to accept pattern from report parameters.
	 * @param pattern  output pattern, or null for the default format
	 */
	private LinkFormatter(String pattern)
	{
		this.pattern = pattern;
	}
	
	/**
	 * Constructor to decode report options for the writer.
	 * @param request  report request
	 */
	LinkFormatter(IniSection request)
	{
		this(request.getAttributeOrDefault(texts[0], (String) null));
	}

	/**
	 * Convert source item to formatted object content.
	 * @param item  source item information
	 * @return  generated output
	 */
	public String format(Node2 item)
	{
		if (item instanceof Item)
			return formatReference((Item) item);
		if (item instanceof Node3)
			return formatLink((Node3) item);
		return texts[1];
	}
	
	/**
	 * Format reference to anchor.
	 * @param outgoing  link from anchor
	 * @return formatted reference
	 */
	String formatReference(Item outgoing)
	{
		return applyPattern(outgoing.getName(), outgoing.getDescription());
	}

	/**
	 * Format a link node.
	 * @param link  detected link
	 * @return formatted link
	 */
	String formatLink(Node3 link)
	{
		String name = link.getTitle();
		String desc = link.getDescription();
		Item outgoing = link.getGroup();
		if (outgoing != null)
			name = outgoing.getName();
		MapNode spontaneous = link.getFeature();
		if (spontaneous != null)
			name = spontaneous.getLabel();
		return applyPattern(name, desc);
	}
	
	/**
	 * Insert context details into output pattern, if provided.
	 * @param name  item name or title
	 * @param details  item details
	 * @return decoded output
	 */
	private String applyPattern(String name, String details)
	{
		if (pattern == null)
		{
			return String.format(texts[4], name, details);
		}
		return pattern.replaceAll(
				texts[2], Matcher.quoteReplacement(name))
			.replaceAll(
				texts[3], Matcher.quoteReplacement(details));
	}
}
