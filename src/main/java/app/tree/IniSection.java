package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IniSection extends Node {
	private String name;
	private final Map<String, String> attributes = new HashMap<>();
	private static final String[] constants2;

	IniSection() {
	}

	public IniSection(String name) {
		this.name = name;
	}

	public void setName(String name) {
		this.name = name;
	}

	void putAllAttributes(Map<String, String> myMap) {
		if (myMap != null)
			this.attributes.putAll(myMap);
	}

	public void putAttribute(String key, String value) {
		if (attributes.containsKey(key))
			Logger.warn(constants2[0], key, attributes.get(key), value);
		attributes.put(key, value);
	}

	/** Adds an attribute written without a value. */
	public void setAttributeName(String key) {
		putAttribute(key, "");
	}

	@Override
	public boolean isElement() {
		return true;
	}

	@Override
	public String getNodeName() {
		return name;
	}

	@Override
	public String getValue() {
		int[] _flags = Node.getFlags();
		StringBuilder result = new StringBuilder();
		Node child = this.firstChild;

		while (child != null) {
			if (child.isData()) {
				result.append(child.getValue());
			}

			child = child.getNextSibling();
			if (_flags == null)
				break;
		}

		return result.toString().trim();
	}

	@Override
	public Map<String, String> getAttributes() {
		return this.attributes;
	}

	@Override
	public boolean hasAttribute(String key) {
		return this.attributes.containsKey(key);
	}

	@Override
	public String getAttribute(String key) {
		return this.attributes.get(key);
	}

	@Override
	public String getAttributeOrDefault(String key, String defaultValue) {
		String v = this.attributes.get(key);
		return v != null ? v : defaultValue;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		int[] _flags = Node.getFlags();
		builder.append("").append(this.name);
		Iterator<Map.Entry<String, String>> entries = this.attributes.entrySet().iterator();

		while (true) {
			appendChildren:
			{
				if (entries.hasNext()) {
					Map.Entry<String, String> entry = entries.next();
					String key = entry.getKey();
					String value = entry.getValue();
					builder.append(" ").append(key).append(constants2[4]).append(value).append("");
					if (_flags == null)
						break appendChildren;
					continue;
				}

				if (this.firstChild == null) {
					builder.append(constants2[3]);
					if (_flags != null)
						break;
				}
				builder.append('>');
			}

			Node child = this.getFirstChild();

			while (true) {
				if (child != null) {
					builder.append(child);
					child = child.getNextSibling();
					if (_flags == null)
						break;
					continue;
				}

				builder.append(constants2[2]).append(this.name).append("");
				break;
			}
			break;
		}
		return builder.toString();
	}

	@Override
	public void removeAttributes(String... names) {
		int[] _flags = Node.getFlags();
		Iterator<String> keys = this.attributes.keySet().iterator();

		while (keys.hasNext()) {
			String key = keys.next();
			if (!matchesAnyName(key, names)) {
				ErrorDialogs.showErrorMessage(constants2[1], key);
			}

			if (_flags == null) {
				break;
			}
		}

	}

	@Override
	public Node withAttributes(Map<String, String> attrs) {
		int[] _flags = Node.getFlags();
		IniSection copy = new IniSection(this.name);
		copy.putAllAttributes(this.attributes);
		if (attrs != null) {
			copy.putAllAttributes(attrs);
		}

		Node prevSibling = null;
		Node child = this.getFirstChild();

		while (child != null) {
			Node copied = child.withAttributes(null);
			if (prevSibling == null) {
				copy.setFirstChild(copied);
				if (_flags == null) {
					prevSibling.setNextSibling(copied);
				}
			} else {
				prevSibling.setNextSibling(copied);
			}

			prevSibling = copied;
			child = child.getNextSibling();
			if (_flags == null) {
				break;
			}
		}

		return copy;
	}

	@Override
	public boolean attributeEquals(String attributeName, String expectedValue) {
		String actualValue = this.getAttributeOrDefault(attributeName, null);
		return actualValue == null ? expectedValue == null : expectedValue.equalsIgnoreCase(actualValue);
	}

	public List<Node> getChildren() {
		int[] _flags = Node.getFlags();
		if (this.firstChild == null) {
			return Collections.emptyList();
		} else {
			List<Node> result = new ArrayList<>();

			Node n = this.firstChild;
			while (n != null) {
				if (_flags == null) {
					return result;
				}
				result.add(n);
				n = n.nextSibling;
				if (_flags == null) {
					break;
				}
			}

			return result;
		}
	}

	// decodes the string table
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000e';
		int pos = -1;

		if (dataLength == 0) constants2 = decoded; else
		outer:
		while (true) {
			int key = 52;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;

			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;

				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 86;
							break;
						case 1:
							mask = 102;
							break;
						case 2:
							mask = 46;
							break;
						case 3:
							mask = 23;
							break;
						case 4:
							mask = 75;
							break;
						case 5:
							mask = 20;
							break;
						default:
							mask = 116;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);

				String value = new String(chars).intern();
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						constants2 = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						dataLength = "".length();
						chunkLength = '\u0002';
						pos = -1;
						break;
				}

				key = 58;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}
}
