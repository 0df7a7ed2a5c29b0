/*
 * Builds a tree of nodes from the tokens of an HtmlLexer. parseNodes reads tokens in a loop and
 * links sections and text nodes into a chain of siblings. For each section it calls parseSection,
 * which reads a name and attributes (through parseValues) and then either ends the section at once
 * or reads child nodes and a matching closing name. Filters set by setFilters before parsing can
 * drop a section by its node name. Entry blocks store name/value pairs in a values map that is
 * shared across the whole parse, and every syntax error is thrown as a MarkupException through
 * fail.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

class BlockParser implements Markup {

	/**
	 * Stays null until setFilters is called; while it is null, no section is dropped.
	 */
	private Map<String, NodeFilter> filters;

	private final HtmlLexer tokens;
	/**
	 * Collects pairs from every entry block in the parse, so a repeated name keeps only its last
	 * value.
	 */
	private final Map<String, String> values = new HashMap<String, String>();

	BlockParser(HtmlLexer tokens) {
		this.tokens = tokens;
	}

	void setFilters(Map<String, NodeFilter> filters) {
		this.filters = filters;
	}
	/**
	 * Returns the first node of the sibling chain, or null if nothing was built. Token types not
	 * handled by the switch are read and ignored.
	 */
	Node parseNodes() throws MarkupException {
		Node node;
		Node head = null;
		Node tail = null;
		NodeFilter filter;
		while (true) {
			HtmlToken token = tokens.nextToken();
			switch (token.getType()) {
			case 10: {
				// start of an element: give the token back and parse the whole section
				tokens.push(token);
				node = parseSection();
				filter = null;
				if (filters != null) {
					filter = filters.get(node.getNodeName());
				} if (filter != null && !filter.accept(node)) {
					node = null;
				} if (node != null) {
					if (head == null) {
						head = node;
						tail = head;
					} else {
						// tail always points to the last node in the chain, so each new node is
						// appended without walking the list.
						tail.setNextSibling(node);
						tail = tail.getNextSibling();
					}
				}
				break;
			}
			case 12:
				tokens.skipComment();
				break;
			case 11:
				skipBlock();
				break;
			case 14:
				parseEntries();
				break;
			case 15:
				// closing tag of the enclosing section; left for the caller
				tokens.push(token);
				return head;
			case 99:
				return head;
			case 0:
				if (head == null) {
					head = new IniText(token.getText());
					tail = head;
				} else {
					tail.setNextSibling(new IniText(token.getText()));
					tail = tail.getNextSibling();
				}
				break;
			}
		}
	}

	void fail(HtmlToken token, String s) throws MarkupException {
		// If that table entry is null, the raw message text is used on its own; otherwise it is
		// formatted with the lexer's position description.
		throw new MarkupException(s, token.toString(), messages[9] == null ? s : String.format(messages[9],tokens.describe(), s));
	}

	private void parseEntries() throws MarkupException {
		// Discards one token before the pairs. A token of type 22 ends the block and is consumed;
		// any other token that is not a name is pushed back and also ends the block.
		tokens.takeToken();
		while (true) {
			HtmlToken name = tokens.takeToken();
			if (name.getType() == 22) {
				break;
			} if (name.getType() != 1) {
				tokens.push(name);
				break;
			}
			HtmlToken eq = tokens.takeToken();
			if (eq.getType() != 30) {
				fail(eq, messages[0]);
			}
			HtmlToken value = tokens.takeToken();
			if (value.getType() != 2) {
				fail(value, messages[1]);
			}
			String n = name.toString();
			String v = value.toString();
			values.put(n, v);
			// A name matching this entry, in any letter case, switches the lexer mode to the
			// value, which changes how later tokens are read.
			if (n.equalsIgnoreCase(messages[10])) {
				tokens.setMode(v);
			}
		}
	}
	/**
	 * Consumes tokens up to type 20. A nested type 11 is skipped recursively so that its own 20
	 * does not end the outer block, and type 12 is handed to skipComment.
	 */
	private void skipBlock() {
		while (true) {
			HtmlToken token = tokens.takeToken();
			if (token.getType() == 20) {
				break;
			} if (token.getType() == 11) {
				skipBlock();
			} if (token.getType() == 99) {
				return;
			} if (token.getType() == 12) {
				tokens.skipComment();
			}
		}
	}

	/**
	 * Example: the tokens 10, name "a", attributes, 23 give an empty section; 10, "a", attributes,
	 * 20, children, 15, "a", 20 give a section with children. A 20 straight after the 15 also
	 * closes the section without a name.
	 */
	private IniSection parseSection() throws MarkupException {
		HtmlToken left = tokens.takeToken();
		if (left.getType() != 10) {
			fail(left, messages[7]);
		} HtmlToken word = tokens.takeToken();
		if (word.getType() != 1) {
			fail(word, messages[5]);
		} String name = word.toString();
		IniSection section = new IniSection(name);
		parseValues(section.getAttributes());
		HtmlToken slash = tokens.takeToken();
		if (slash.getType() == 23) {
			return section;
		} if (slash.getType() != 20) {
			fail(slash, messages[11]);
		} section.setFirstChild(parseNodes());
		HtmlToken slash2 = tokens.takeToken();
		if (slash2.getType() != 15) {
			fail(slash2, messages[6]);
		} HtmlToken right = tokens.takeToken();
		if (right.getType() == 20) {
			return section;
		} if (right.getType() != 1) {
			fail(right, messages[3]);
		} if (!right.toString().equals(name)) {
			fail(right, messages[12] + name);
		} HtmlToken right2 = tokens.takeToken();
		if (right2.getType() != 20) {
			fail(right2, messages[4]);
		} return section;
	}

	/**
	 * An attribute name with no type 30 token after it gets the default entry as its value, and
	 * the token that followed is pushed back to be read again.
	 */
	private void parseValues(Map<String, String> map) throws MarkupException {
		while (true) {
			HtmlToken name = tokens.takeToken();
			if (name.getType() != 1) {
				tokens.push(name);
				break;
			} HtmlToken token = tokens.takeToken();
			if (token.getType() == 30) {
				HtmlToken value = tokens.takeDelimited();
				if (value.getType() != 2) {
					fail(value, messages[8]);
				} map.put(name.toString(), value.toString());
			} else {
				map.put(name.toString(), messages[2]);
				tokens.push(token);
			}
		}
	}
	/**
	 * Returns the live map itself, so later entry blocks change what the caller holds.
	 */
	Map<String, String> getValues() {
		return values;
	}

	private static final String[] messages;

	// Decodes the message table from two length-prefixed, XOR-encoded parts
	static {
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int key = 93;
		boolean lastPart = false;
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 96;
					break;
				case 3:
					mask = 121;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 87;
					break;
				default:
					mask = 121;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = '\r';
			pos = -1;
			key = 79;
		}
		messages = decoded;
	}

}
