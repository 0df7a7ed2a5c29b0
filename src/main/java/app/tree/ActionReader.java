/*
 * Parses the reader into a ConfigNode tree once, then loadActions turns that tree's listed items
 * into page nodes placed inside a topic's map tree. Loading only proceeds when the parsed name
 * matches the topic's name. For each item it resolves a map node through AttributeParser, builds a
 * page from five string fields, inserts the page after that node and collects the node's parent.
 * Field names come from the static key table.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ActionReader
{
	private final Session context;
	private final ConfigNode source;

	ActionReader(Session context, Reader reader)
	{
		this.context = context;
		// Parsing happens once, here, so loadActions can be called repeatedly on the same parsed
		// tree without rereading the input.
		this.source = ResponseParser.parse(new BufferedReader(reader), null);
	}

	List<MapNode> loadActions(Topic scope)
	{
		int[] flags = Node3.getFlags();

		String name = source.getString(keys[5]);

		// Collections.emptyList is immutable, so callers must not add to the result when the scope
		// does not match.
		if (!scope.getName().equals(name))
			return Collections.emptyList();

		List<MapNode> result = new ArrayList<>();

		Node3 xml;
		ConfigNode input;

		for (var itr = ((List<ConfigNode>) source.getItems(keys[3])).iterator(); itr.hasNext();)
		{
			input = itr.next();

			Node3 regex = AttributeParser.create(
				context, scope, input.getString(keys[1]));

			if (regex == null && flags == null)
				continue;

			MapNode range = regex.getMapNode();
			if (range == null && flags == null)
				continue;

			String verb = input.getString(keys[7]);
			String url = input.getString(keys[6]);
			String method = input.getString(keys[4]);
			String mime = input.getString(keys[2]);
			String target = input.getString(keys[0]);

			xml = ElementEditor.createPage(scope, verb, url, method, mime, target);

			// createPage may return null; the item is then not inserted, yet its map node's parent
			// is still added below.
			if (xml != null)
			{
				String text = input.getString(keys[8]);

				// An absent tooltip field leaves whatever createPage set.
				if (text != null)
					xml.setTooltip(text);

				range.insertAfter(xml);
			}

			// There is no de-duplication, so when several items resolve to nodes under one parent,
			// that parent appears once per item.
			result.add(range.getParentNode().asMapNode());

			if (flags != null)
				break;
		}

		return result;
	}

	/**
	 * Filled once by the static block below; each index is a fixed field name that loadActions
	 * reads.
	 */
	private static final String[] keys;

	// Decodes the key table.
	static
	{
		String[] temp = new String[9];
		int n = 0;

		String s = "";
		int length = s.length();
		char c = 3;
		int i = -1;
		int key = 0x69;
		boolean last = false;

		while (length > 0)
		{
			char[] b = s.substring(++i, i + c).toCharArray();
			int j = 0;

			do
			{
				b[j] = (char) (b[j] ^ key ^ switch (j % 0x07)
				{case 0 -> 0x27; case 1 -> 0x30; case 2 -> 0x32; case 3 -> 0x43; case 4 -> 0x0a; case 5 -> 0x13; default -> 0x21;});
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
			key = 0x23;
			last = true;
		}

		keys = temp;
	}
}
