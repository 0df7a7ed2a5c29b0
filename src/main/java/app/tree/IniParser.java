package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class IniParser {
	private BufferedReader reader;
	private IniSection root;
	private IniLine currentLine;
	private Node currentNode;
	private static final String[] constants;

	private IniParser(InputStream in) throws IOException {
		CharsetSniffingStream sniffingIn = new CharsetSniffingStream(in);
		String charsetName = sniffingIn.detectCharset();
		if (charsetName == null)
			charsetName = constants[0] != null ? System.getProperty(constants[0]) : java.nio.charset.Charset.defaultCharset().name();
		this.reader = new BufferedReader(new InputStreamReader(sniffingIn, charsetName));
		this.root = new IniSection(constants[1]);
		this.parseInto(this.root, -1);
	}

	private IniSection getRoot() {
		return this.root;
	}

	// Deeper-indented lines become children of the node, equally indented lines its siblings.
	private void parseInto(Node node, int indent) throws IOException {
		int[] _flags = Node.getFlags();

		while (true) {
			this.currentLine = null;
			String line = this.readLogicalLine(this.reader);
			if (line != null) {
				if (line.length() == 0 && _flags != null)
					continue;

				this.currentLine = IniLine.parse(line);
			} else if (_flags != null) {
				return;
			}

			if (this.currentLine == null && _flags != null)
				continue;

			this.currentNode = this.toNode(this.currentLine);
			while (true) {
				if (this.currentLine != null && _flags != null && indent < this.currentLine.indent) {
					this.attach(node, this.currentNode);
					this.parseInto(this.currentNode, this.currentLine.indent);
					if (_flags != null)
						continue;
				}

				if (this.currentLine != null && indent == this.currentLine.indent) {
					this.appendNode(node, this.currentNode);
					node = this.currentNode;
					if (_flags != null)
						break;
				}

				return;
			}
		}
	}

	// Strips comments and trailing blanks and joins lines that end in a backslash.
	private String readLogicalLine(BufferedReader in) throws IOException {
		int[] _flags = Node.getFlags();
		String line = in.readLine();
		if (line == null)
			return null;
		if (line.length() == 0)
			return line;

		nextLine:
		while (true) {
			int cPos = IniParser.constants[3] == null ? -1 : line.indexOf(IniParser.constants[3]);
			String before = null;
			boolean checkEnd;
			if (cPos < 0) {
				checkEnd = false;
			} else {
				before = line.substring(0, cPos);
				if (_flags == null) {
					checkEnd = true;
				} else {
					line = before;
					checkEnd = false;
				}
			}

			while (true) {
				if (checkEnd) {
					int tail;
					checkLength:
					{
						trimmed:
						{
							if (before.length() <= 0)
								break trimmed;
							tail = Character.isWhitespace(line.charAt(line.length() - 1)) ? 1 : 0;
							if (_flags == null)
								break checkLength;
							if (tail == 0)
								break trimmed;
							line = line.substring(0, line.length() - 1);
							if (_flags != null) {
								checkEnd = false;
								continue;
							}
						}
						tail = line.length();
					}

					if (tail == 0)
						return line;
					if (line.charAt(line.length() - 1) != '\\')
						return line;

					while (true) {
						line = line.substring(0, line.length() - 1);
						String last = line;
						while (!Character.isWhitespace(last.charAt(line.length() - 1))) {
							String next = in.readLine();
							last = next;
							if (_flags != null) {
								if (last == null)
									return line;
								line = line + " " + next.trim();
								continue nextLine;
							}
						}
					}
				}

				before = line;
				checkEnd = true;
			}
		}
	}

	private Node toNode(IniLine line) {
		int[] _flags = Node.getFlags();
		if (line.name != null) {
			IniSection section = new IniSection(line.name);
			for (Map.Entry<String, String> attr : line.attributes.entrySet()) {
				section.putAttribute(attr.getKey(), attr.getValue());
				if (_flags == null)
					return section;
				if (_flags == null)
					break;
			}

			if (line.text != null) {
				section.setFirstChild(new IniText(line.text));
			}
			return section;
		}

		return new IniText(line.text);
	}

	private void attach(Node root, Node n) {
		int[] _flags = Node.getFlags();
		Node target;

		// climb out of text nodes to the nearest element
		while (true) {
			if (root != null) {
				target = root;
				if (_flags == null)
					break;
				if (target.isData()) {
					root = root.getParent();
					if (_flags != null)
						continue;
				}
			}
			target = root;
			break;
		}

		if (target == null) {
			Logger.warn(constants[5], n);
			return;
		}

		if (root.getFirstChild() == null) {
			root.setFirstChild(n);
			if (_flags != null)
				return;
		}

		Node child = root.getFirstChild();
		while (true) {
			if (child.getNextSibling() != null) {
				child = child.getNextSibling();
				if (_flags == null)
					break;
				continue;
			}

			child.setNextSibling(n);
			break;
		}
	}

	private void appendNode(Node node, Node currentNode) {
		int[] _flags = Node.getFlags();
		if (node == null) {
			Logger.warn(constants[2], currentNode);
		} else {
			while (node.getNextSibling() != null) {
				node = node.getNextSibling();
				if (_flags == null)
					return;

				if (_flags == null)
					break;
			}
			node.setNextSibling(currentNode);
		}
	}

	public static IniSection parseFile(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		IniParser p = new IniParser(in);
		in.close();
		return p.getRoot();
	}

	public static IniSection parseFileAuto(File f) throws IOException, ParseException2 {
		BufferedReader r = null;

		try {
			r = new BufferedReader(new FileReader(f));
			String firstLine = r.readLine();
			if (firstLine == null) {
				return null;
			}

			boolean isConfig = IniParser.constants[4] != null && firstLine.toLowerCase().contains(IniParser.constants[4]);
			r.close();
			if (isConfig) {
				return ConfigLoader.loadFile(f);
			}

			return parseFile(f);
		} finally {
			if (r != null) {
				r.close();
			}
		}
	}

	// decodes the string table
	static {
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int pos = -1;

		if (dataLength == 0) constants = decoded; else
		outer:
		while (true) {
			int key = 85;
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
							mask = 1;
							break;
						case 1:
							mask = 105;
							break;
						case 2:
							mask = 112;
							break;
						case 3:
							mask = 52;
							break;
						case 4:
							mask = 109;
							break;
						case 5:
							mask = 117;
							break;
						default:
							mask = 38;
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
						constants = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						dataLength = "".length();
						chunkLength = '\u0005';
						pos = -1;
						break;
				}

				key = 97;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}
}
