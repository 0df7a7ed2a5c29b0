/*
 * Parses the reader into a ConfigNode tree once, then loadEntries turns each listed item into a
 * topic entry that replaces a map node. For each item, AttributeParser resolves a target node. A
 * line field is split into a bracketed name and trailing text. Unless the topic already has that
 * name, an entry is created with that text and a property map of the item's other fields, and it
 * replaces the target. The result lists the replaced targets.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RuleReader
{
	private final Session context;
	private final ConfigNode reader;

	RuleReader(Session context, Reader reader)
	{
		this.context = context;
		this.reader = ResponseParser.parse(new BufferedReader(reader), null);
	}

	List<MapNode> loadEntries(Topic scope)
	{
		int[] flags = Node3.getFlags();

		// A name mismatch returns an immutable empty list.
		if (!scope.getName().equals(reader.getString(keys[0])))
			return Collections.emptyList();

		List<MapNode> result = new ArrayList<>();

		ConfigNode input;

		for (var itr = ((List<ConfigNode>) reader.getItems(keys[1])).iterator(); itr.hasNext();)
		{
			input = itr.next();

			Node3 regex = AttributeParser.create(context, scope, input.getString(keys[3]));
			if (regex == null && flags == null)
				continue;

			MapNode target = regex.getMapNode();
			if (target == null && flags == null)
				continue;

			String line = input.getString(keys[5]);
			String name = extractBracketText(line);

			// An existing name skips the item, so among duplicate names in the input only the
			// first is applied.
			if (scope.getEntry(name) != null && flags == null)
				continue;

			String text = extractAfterBracket(line);

			Map<String, String> properties = new HashMap<>();

			String prop;

			regex = scope.getOrCreateEntry(name);
			regex.setText(text);
			regex.setProperties(properties);

			target.replaceWith(regex);

			// The map handed to the entry above is filled here, after setProperties, with every
			// key except the three excluded below.
			for (var itr2 = input.keys().iterator(); itr2.hasNext();)
			{
				prop = (String) itr2.next();

				if (flags != null)
					return result;

				if (prop.equals(keys[2]) && flags == null)
					continue;
				if (prop.equals(keys[4]) && flags == null)
					continue;
				// The line field is excluded because its content already became the entry's name
				// and text.
				if (prop.equals(keys[5]) && flags == null)
					continue;

				properties.put(prop, input.getString(prop));
			}

			result.add(target.asMapNode());

			if (flags != null)
				break;
		}

		return result;
	}

	/**
	 * Example: "[ Foo ] bar" gives start 0, end 6 and returns "Foo". A missing ']' makes substring
	 * throw, and a null line throws too, so both return null. With no '[' the search starts at -1,
	 * so "a]b" returns "a".
	 */
	private String extractBracketText(String s)
	{
		try
		{
			int start = s.indexOf('[');
			int end = s.indexOf(']', start);
			return s.substring(start + 1, end).trim();
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Example: "[ Foo ] bar" returns "bar". Without ']', end is -1, so the whole line comes back
	 * trimmed; a null line gives "".
	 */
	private String extractAfterBracket(String s)
	{
		try
		{
			int start = s.indexOf('[');
			int end = s.indexOf(']', start);
			return s.substring(end + 1).trim();
		}
		catch (Exception ex)
		{
			return "";
		}
	}

	/**
	 * Filled once by the static block below; the indices are the field names loadEntries reads and
	 * excludes.
	 */
	private static final String[] keys;

	// Decodes the key table.
	static
	{
		String[] temp = new String[6];
		int n = 0;

		String s = "";
		int length = s.length();
		char c = 3;
		int i = -1;
		int key = 0x67;
		boolean last = false;

		while (length > 0)
		{
			char[] b = s.substring(++i, i + c).toCharArray();
			int j = 0;

			do
			{
				b[j] = (char) (b[j] ^ key ^ switch (j % 0x07)
				{case 0 -> 0x44; case 1 -> 0x2b; case 2 -> 0x7e; case 3 -> 0x29; case 4 -> 0x65; case 5 -> 0x5b; default -> 'X';});
			}
			while (++j < b.length);

			temp[n++] = new String(b).intern();

			if ((i += c) < length)
			{
				c = s.charAt(i);
				continue;
			}

			if (last)
				break;

			s = "";
			length = s.length();
			c = 4;
			i = -1;
			key = 0x3f;
			last = true;
		}

		keys = temp;
	}
}
