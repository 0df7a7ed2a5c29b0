/*
 * Writes a short summary of the report context's profile node, either as one selected property or
 * as a series of headed sections. summarize fetches the node and hands it to a new instance.
 * summarizeItem lowercases the config node name and sends it to summarizeProperty when it starts
 * with a prefix from the string table, otherwise to summarizeBody. Property output goes through
 * setText as a single text value, while the body is built with a ListWriter2 driven by a list of
 * columns. Labels, keys and formats all come from the static string table built once at class
 * load.
 */
package app.tree;

import java.util.List;

/**
 * Format brief summary of one tree node.
 */
public class ItemSummarizer
{
	private final ReportContext context;
	private final ProfileNode item;
	/**
	 * Read by fixed positions throughout the class; every prefix test first checks that its entry
	 * is not null.
	 */
	private static final String[] strings;
	static {
		// Sized for 37 entries and filled in order through index as each piece is produced.
		String[] table = new String[37];
		int index = 0;
		String encoded = "";
		int encodedLength = "".length();
		char pieceLength = '\r';
		int offset = -1;
		// decode the string table, switching to the second encoded block once the first is used up
		outer:
		while (encodedLength > 0)
		{
			int seed = 16;
			// Each piece starts right after a length character, so offset is advanced before the
			// substring and pieceLength holds that character read as a count.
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
					case 0:  mask = 116; break;
					case 1:  mask = 89;  break;
					case 2:  mask = 93;  break;
					case 3:  mask = 114; break;
					case 4:  mask = 55;  break;
					case 5:  mask = 96;  break;
					default: mask = 98;  break;
					}
					// Each character is XORed with the current seed combined with a mask picked by
					// position modulo 7, so positions 0 and 7 get the same mask.
					chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
				}
				while (++pos < chars.length);
				table[index++] = new String(chars).intern();
				offset += pieceLength;
				// mode is -1 for the first block and 0 for the second; the first block continues
				// the outer loop while data remains, then switches to the second block with seed
				// 66, and only the end of the second block ends decoding.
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
					pieceLength = '\u0012';
					offset = -1;
				}
				seed = 66;
				piece = encoded.substring(++offset, offset + pieceLength);
				mode = 0;
			}
		}
		strings = table;
	}
	
	/**
	 * Summarize an item as specified by report request.
	 * @param context  report content handler
	 */
	public static void summarize(ReportContext context)
	{
		// Nothing is written when Compat.check(7) is true or when the context has no profile node.
		if (Compat.check(7))
			return;
		ProfileNode item = context.getProfile();
		if (item == null)
			return;
		new ItemSummarizer(context, item).summarizeItem();
	}
	
	/**
	 * Constructor to bind context.
	 * @param context  request context
	 * @param item  source of information
	 */
	public ItemSummarizer(ReportContext context, ProfileNode item)
	{
		this.context = context;
		this.item = item;
	}
	
	/**
	 * Select content according to request.
	 */
	private void summarizeItem()
	{
		// A missing config gives an empty key, so the route then depends only on whether an empty
		// key starts with the prefix entry.
		String key = (context.getConfig() == null) ? ""
				: context.getConfig().getNodeName().toLowerCase();
		if ((strings[20] != null && key.startsWith(strings[20])))
		{
			summarizeProperty(key);
			return;
		}
		summarizeBody();
	}
	
	/**
	 * Fetch selected property instead of whole item.
	 * @param key  property selection
	 */
	private void summarizeProperty(String key)
	{
		// Keys are matched exactly against table entries; a key that has the prefix but matches
		// none of them falls back to the full body summary.
		if (key.equals(strings[33]))
			summarizeTags(item.getChildren());
		else if (key.equals(strings[0]))
			setText(item.getParentScope() == null ? null : item.getParentScope().getName());
		else if (key.equals(strings[28]))
			setText(ProfileNode.formatDuration(item.getEndTime()));
		else if (key.equals(strings[11]))
			setText(item.getNotes());
		else if (key.equals(strings[32]))
			setText(item.getDescription());
		else if (key.equals(strings[30]))
			setText(ProfileNode.formatDuration(item.getStartTime()));
		else if (key.equals(strings[27]))
			setText(item.getUniqueId());
		else if (key.equals(strings[17]))
			summarizeSegments(item.getSubtree());
		else if (key.equals(strings[35]))
			setText(item.getLabel());
		else if (key.equals(strings[8]))
			setText(item.getStatus().toString());
		else
			summarizeBody();
	}
	
	/**
	 * Put text into output writer, replacing null with empty text.
	 * @param text  text to write
	 */
	private void setText(String text)
	{
		// Always writes, so an absent property still produces empty output rather than none.
		context.writeText(text == null ? "" : text);
	}
	
	/**
	 * Summarize tags assigned to current item, showing the linked feature where present.
	 * @param tags  list of tags
	 */
	private void summarizeTags(List<Node2> tags)
	{
		// Null and empty lists both yield empty text.
		if (tags == null || tags.isEmpty())
		{
			setText(null);
			return;
		}
		StringBuilder s = new StringBuilder();
		for (Node2 item: tags)
		{
			String label = item.getName();
			MapNode link = item.getFeature();
			// A tag linked to a map feature shows the model name and the feature label through the
			// format entry instead of its own name.
			if (link != null)
				label = String.format(strings[6],
						link.getModel().getName(), link.getLabel());
			// The separator goes only between labels, never before the first.
			if (s.length() > 0)
				s.append(strings[24]);
			s.append(label);
		}
		setText(s.toString());
	}
	
	/**
	 * Summarize segments addressed by request for output selection.
	 * @param segments  list of segments
	 */
	private void summarizeSegments(TagSet segments)
	{
		// Null and empty sets both yield empty text; names are joined with the strings[1]
		// separator between entries only.
		if (segments == null || segments.isEmpty())
		{
			setText(null);
			return;
		}
		StringBuilder s = new StringBuilder();
		for (Tag item: segments)
		{
			if (s.length() > 0)
				s.append(strings[1]);
			s.append(item.getName());
		}
		setText(s.toString());
	}
	
	/**
	 * Compile output at node from requested fields.
	 */
	private void summarizeBody()
	{
		ListWriter2 writer = new ListWriter2(context);
		IniSection config = context.getConfig();
		// The column list comes from a config attribute and falls back to a default entry when the
		// attribute is missing or empty.
		String cols = (config == null) ? null
				: config.getAttribute(strings[25]);
		if (cols == null || cols.length() == 0)
			cols = strings[29];
		writer.begin();
		// Columns are lowercased before splitting, and sections appear in listed order; a repeated
		// column writes its section again, and a column matching no entry writes nothing. Some
		// columns match by prefix, others only by exact equality.
		for (String c: Splitter.split(cols.toLowerCase()))
		{
			if ((strings[19] != null && c.startsWith(strings[19])))
			{
				String desc = item.getDescription();
				// Description and notes sections are skipped when their text is null or empty, the
				// label section only when null; each writes its text at indent 0.5 under a
				// heading.
				if (desc != null && desc.length() > 0)
				{
					writer.writeHeading(Messages.get(strings[12], TextStyle.Sentence));
					writer.writeLine(0.5, desc);
				}
			}
			else if ((strings[34] != null && c.startsWith(strings[34])))
			{
				String label = item.getLabel();
				if (label != null)
				{
					writer.writeHeading(Messages.get(strings[3], TextStyle.Sentence));
					writer.writeLine(0.5, label);
				}
			}
			else if (c.equals(strings[22]))
			{
				AuditDetail scope = item.getParentScope();
				if (scope != null)
				{
					writer.writeHeading(String.format(strings[15], Messages.get(strings[7], TextStyle.Sentence), scope));
				}
			}
			else if (c.equals(strings[21]))
			{
				if (item.hasEndTime())
				{
					writer.writeHeading(String.format(strings[15], Messages.get(strings[36], TextStyle.Sentence), ProfileNode.formatDuration(item.getEndTime())));
				}
			}
			else if (c.equals(strings[18]))
			{
				// The identifier heading is always written, and its label comes from
				// Messages.lookup rather than a sentence-style message.
				writer.writeHeading(String.format(strings[15], Messages.lookup(strings[14]), item.getUniqueId()));
			}
			else if ((strings[2] != null && c.startsWith(strings[2])))
			{
				List<Node2> tags = item.getChildren();
				if (tags.size() > 0)
				{
					writer.writeHeading(Messages.get(strings[10], TextStyle.Sentence));
					for (Node2 tag: tags)
					{
						String label = tag.toString();
						MapNode link = tag.getFeature();
						if (link != null)
							label = String.format(strings[15],
									link.getModel().getName(), link.toString());
						writer.writeLine(1, label);
					}
				}
			}
			else if ((strings[9] != null && c.startsWith(strings[9])))
			{
				String notes = item.getNotes();
				if (notes != null && notes.length() > 0)
				{
					writer.writeHeading(Messages.get(strings[23], TextStyle.Sentence));
					writer.writeLine(0.5, notes);
				}
			}
			else if ((strings[16] != null && c.startsWith(strings[16])))
			{
				// The segment column is skipped entirely when the edition is not supported, even
				// if segments exist.
				if (!AppEdition.isSupported())
					continue;
				TagSet segments = item.getSubtree();
				if (segments.size() > 0)
				{
					writer.writeHeading(Messages.get(strings[4], TextStyle.Sentence));
					for (Tag segment: segments)
					{
						writer.writeLine(1, segment.toString());
					}
				}
			}
			else if (c.equals(strings[5]))
			{
				if (item.hasStartTime())
				{
					writer.writeHeading(String.format(strings[15], Messages.get(strings[26], TextStyle.Sentence), ProfileNode.formatDuration(item.getStartTime())));
				}
			}
			else if ((strings[13] != null && c.startsWith(strings[13])))
			{
				ModeFlag status = item.getStatus();
				// The status heading is always written, with the status formatted through
				// strings[15] after its label.
				writer.writeHeading(String.format(strings[15], Messages.get(strings[31], TextStyle.Sentence), status));
			}
		}
	}
}
