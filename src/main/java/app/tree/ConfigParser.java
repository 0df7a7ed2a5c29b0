/*
 * A recursive-descent parser that turns tokens from a TokenReader into a ConfigNode tree. While
 * descending, it keeps a stack of markers and keys that mirrors the current nesting. Each nested
 * node is checked by matchesRule against the first ParseRule whose KeyPath matches that stack, and
 * rejected nodes are dropped. parse caches the resulting root.
 */
package app.tree;

import java.io.IOException;
import java.util.Set;
import java.util.Stack;

public class ConfigParser {
	
	private final TokenReader tokens;
	private final Set<ParseRule> rules;
	
	/**
	 * Pushed when an object, an array or a key is entered and popped when it is left, so
	 * KeyPath.matches sees the current location.
	 */
	private Stack<String> path = new Stack();
	private ConfigNode root;
	
	ConfigParser(TokenReader tokens, Set<ParseRule> rules) {
		this.tokens = tokens;
		this.rules = rules;
	}
	
	/**
	 * After a success, later calls return the cached root; on an exception the error is logged,
	 * root stays null, and the next call reads again from the reader's current position.
	 */
	public ConfigNode parse() {
		try {
			if (root == null)
				root = parseValue(tokens.next());
		}
		catch (Exception e) {
			Logger.log(e);
		}
		return root;
	}
	
	/**
	 * A top-level scalar becomes a one-element list node, objects become map nodes and arrays list
	 * nodes; any other token, or an unterminated list, is wrapped in a map node.
	 */
	private ConfigNode parseValue(Token token) throws IOException {
		if (token.isScalar()) {
			ConfigNode node = ConfigNode.newListNode();
			node.add(token.getValue());
			return node;
		}
		if (token.isObjectStart()) {
			ConfigNode node = ConfigNode.newMapNode();
			path.push(strings[2]);
			token = tokens.next();
			while (!token.isObjectEnd()) {
				if (token.isKey()) {
					String key = token.toString();
					path.push(key);
					Token valueToken = tokens.next();
					// skip the separator between key and value
					if (valueToken.type == 3)
						valueToken = tokens.next();
					if (valueToken.isScalar()) {
						node.setValue(key, valueToken.getValue());
					}
					else {
						ConfigNode value = parseValue(valueToken);
						// A null child aborts the whole enclosing parse up through every level.
						if (value == null)
							return null;
						// A child rejected by its rule is left out, and parsing goes on with the
						// next entry.
						if (matchesRule(value))
							node.setValue(key, value);
					}
					path.pop();
				}
				token = tokens.next();
				// If the tokens run out inside an object, the partial node is returned without
				// popping the path.
				if (token == null)
					return node;
				// skip the separator between entries
				if (token.type == 2)
					token = tokens.next();
			}
			path.pop();
			return node;
		}
		if (token.isArrayStart()) {
			ConfigNode node = ConfigNode.newListNode();
			path.push(strings[0]);
			token = tokens.next();
			while (true) {
				if (token.isArrayEnd()) {
					path.pop();
					return node;
				}
				if (token.isScalar())
					node.add(token.getValue());
				else {
					ConfigNode element = parseValue(token);
					if (element == null)
						return null;
					if (matchesRule(element))
						node.add(element);
				}
				token = tokens.next();
				// an unterminated list falls through to the fallback node below
				if (token == null)
					break;
				// skip the separator between entries
				if (token.type == 2)
					token = tokens.next();
			}
		}
		ConfigNode built = ConfigNode.newMapNode();
		built.setValue(strings[1], token);
		return built;
	}
	
	/**
	 * With no rules every node is accepted; otherwise the first rule, in set iteration order,
	 * whose path matches decides, and if none matches the node is accepted.
	 */
	private boolean matchesRule(ConfigNode node) {
		if (rules == null)
			return true;
		for (ParseRule rule : rules) {
			if (rule.getPath().matches(path))
				return rule.getMatcher().accepts(node);
		}
		return true;
	}
	
	private static final String[] strings;
	
	// Unmasks the string table: length-prefixed, XOR-masked chunks.
	static {
		String[] table = new String[3];
		int stringIndex = 0;
		
		String masked = "";
		int end = masked.length();
		int block = 2;
		int readCursor = -1;
		int key = 99;
		
		while (end > 0) {
			readCursor++;
			char[] data = masked.substring(readCursor, readCursor + block).toCharArray();
			int rel = 0;
			do {
				int nextKeyPtr;
				switch (rel % 7) {
				case 0:
					nextKeyPtr = 70;
					break;
				case 1:
					nextKeyPtr = 64;
					break;
				case 2:
					nextKeyPtr = 70;
					break;
				case 3:
					nextKeyPtr = 127;
					break;
				case 4:
					nextKeyPtr = 22;
					break;
				case 5:
					nextKeyPtr = 44;
					break;
				default:
					nextKeyPtr = 35;
					break;
				}
				data[rel] = (char)(data[rel] ^ (key ^ nextKeyPtr));
				rel++;
			} while (rel < data.length);
			table[stringIndex++] = new String(data).intern();
			readCursor += block;
			if (readCursor >= end)
				break;
			block = masked.charAt(readCursor);
		}
		strings = table;
	}
	
}
