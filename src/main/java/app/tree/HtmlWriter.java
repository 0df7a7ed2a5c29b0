package app.tree;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Stack;

public class HtmlWriter extends Emitter {
	private PrintWriter out;
	private boolean emphasis;
	private int indentLevel;
	private final Stack<Integer> indentStack;
	private final int maxColumn;
	private boolean inFrame;
	private int activeIndex;
	private String pendingText;
	private int pendingCount;
	private boolean numberSections;
	private int[] sectionCounters;
	private String[] templates;
	private String padding;
	private PointMeasure style;
	private int rowIndex;
	private int columnIndex;
	private static final String[] STRINGS;

	public HtmlWriter(PrintWriter out) {
		int mask = Emitter.stateMask();
		this.emphasis = false;
		this.indentLevel = -1;
		this.indentStack = new Stack<>();
		this.maxColumn = 200;
		this.inFrame = false;
		this.activeIndex = -1;
		this.pendingText = "";
		this.pendingCount = 0;
		this.numberSections = true;
		this.sectionCounters = new int[10];
		String[] lines = new String[148];
		lines[0] = STRINGS[10];
		lines[1] = STRINGS[72];
		lines[2] = STRINGS[4];
		lines[3] = STRINGS[58];
		lines[4] = STRINGS[91];
		lines[5] = STRINGS[113];
		lines[6] = "";
		lines[7] = STRINGS[19];
		lines[8] = STRINGS[51];
		lines[9] = STRINGS[75];
		lines[10] = STRINGS[67];
		lines[11] = STRINGS[41];
		lines[12] = STRINGS[64];
		lines[13] = "";
		lines[14] = STRINGS[22];
		lines[15] = STRINGS[42];
		lines[16] = STRINGS[76];
		lines[17] = STRINGS[43];
		lines[18] = STRINGS[62];
		lines[19] = STRINGS[88];
		lines[20] = "";
		lines[21] = STRINGS[16];
		lines[22] = STRINGS[42];
		lines[23] = STRINGS[102];
		lines[24] = STRINGS[43];
		lines[25] = STRINGS[62];
		lines[26] = STRINGS[88];
		lines[27] = "";
		lines[28] = STRINGS[3];
		lines[29] = STRINGS[42];
		lines[30] = STRINGS[27];
		lines[31] = STRINGS[43];
		lines[32] = STRINGS[62];
		lines[33] = STRINGS[88];
		lines[34] = "";
		lines[35] = STRINGS[60];
		lines[36] = STRINGS[42];
		lines[37] = STRINGS[18];
		lines[38] = STRINGS[43];
		lines[39] = STRINGS[62];
		lines[40] = STRINGS[88];
		lines[41] = "";
		lines[42] = STRINGS[109];
		lines[43] = STRINGS[42];
		lines[44] = STRINGS[17];
		lines[45] = STRINGS[43];
		lines[46] = STRINGS[62];
		lines[47] = STRINGS[88];
		lines[48] = "";
		lines[49] = STRINGS[56];
		lines[50] = STRINGS[42];
		lines[51] = STRINGS[17];
		lines[52] = STRINGS[43];
		lines[53] = STRINGS[62];
		lines[54] = STRINGS[88];
		lines[55] = "";
		lines[56] = STRINGS[0];
		lines[57] = STRINGS[42];
		lines[58] = STRINGS[17];
		lines[59] = STRINGS[43];
		lines[60] = STRINGS[62];
		lines[61] = STRINGS[88];
		lines[62] = "";
		lines[63] = STRINGS[86];
		lines[64] = STRINGS[42];
		lines[65] = STRINGS[17];
		lines[66] = STRINGS[43];
		lines[67] = STRINGS[62];
		lines[68] = STRINGS[88];
		lines[69] = "";
		lines[70] = STRINGS[47];
		lines[71] = STRINGS[42];
		lines[72] = STRINGS[93];
		lines[73] = STRINGS[43];
		lines[74] = STRINGS[62];
		lines[75] = STRINGS[88];
		lines[76] = "";
		lines[77] = STRINGS[101];
		lines[78] = STRINGS[42];
		lines[79] = STRINGS[54];
		lines[80] = STRINGS[43];
		lines[81] = STRINGS[30];
		lines[82] = STRINGS[88];
		lines[83] = "";
		lines[84] = STRINGS[11];
		lines[85] = STRINGS[42];
		lines[86] = STRINGS[8];
		lines[87] = STRINGS[43];
		lines[88] = STRINGS[62];
		lines[89] = STRINGS[88];
		lines[90] = "";
		lines[91] = STRINGS[92];
		lines[92] = STRINGS[42];
		lines[93] = STRINGS[65];
		lines[94] = STRINGS[43];
		lines[95] = STRINGS[62];
		lines[96] = STRINGS[88];
		lines[97] = "";
		lines[98] = STRINGS[107];
		lines[99] = STRINGS[42];
		lines[100] = STRINGS[54];
		lines[101] = STRINGS[43];
		lines[102] = STRINGS[62];
		lines[103] = STRINGS[88];
		lines[104] = "";
		lines[105] = STRINGS[14];
		lines[106] = STRINGS[42];
		lines[107] = STRINGS[53];
		lines[108] = STRINGS[43];
		lines[109] = STRINGS[62];
		lines[110] = STRINGS[88];
		lines[111] = "";
		lines[112] = STRINGS[45];
		lines[113] = STRINGS[42];
		lines[114] = STRINGS[7];
		lines[115] = STRINGS[43];
		lines[116] = STRINGS[62];
		lines[117] = STRINGS[88];
		lines[118] = "";
		lines[119] = STRINGS[36];
		lines[120] = STRINGS[42];
		lines[121] = STRINGS[17];
		lines[122] = STRINGS[43];
		lines[123] = STRINGS[62];
		lines[124] = STRINGS[88];
		lines[125] = "";
		lines[126] = STRINGS[106];
		lines[127] = STRINGS[42];
		lines[128] = STRINGS[17];
		lines[129] = STRINGS[43];
		lines[130] = STRINGS[62];
		lines[131] = STRINGS[88];
		lines[132] = "";
		lines[133] = STRINGS[12];
		lines[134] = STRINGS[42];
		lines[135] = STRINGS[17];
		lines[136] = STRINGS[43];
		lines[137] = STRINGS[62];
		lines[138] = STRINGS[88];
		lines[139] = "";
		lines[140] = STRINGS[80];
		lines[141] = STRINGS[42];
		lines[142] = STRINGS[17];
		lines[143] = STRINGS[43];
		lines[144] = STRINGS[62];
		lines[145] = STRINGS[88];
		lines[146] = "";
		lines[147] = STRINGS[66];
		this.templates = lines;
		this.out = out;
		if (mask == 0) {
			int counter = Messages.getCounter() + 1;
			Messages.setCounter(counter);
		}

	}

	@Override
	public String nameOf(int level) {
		if (this.padding == null) {
			char[] chars = new char[20];
			Arrays.fill(chars, '\u0000');
			this.padding = new String(chars);
		}

		switch (level) {
		case 0:
			return "";
		case 1:
			return "";
		case 2:
			return STRINGS[90];
		case 3:
			return STRINGS[63];
		case 4:
			return STRINGS[81];
		default:
			return this.padding.substring(0, level);
		}
	}

	@Override
	public void beginSpan(String tag, String attribute, String value) {
	}

	@Override
	public void endSpan(String tag, String attribute, String value) {
	}

	@Override
	public void write(String title) {
		this.out.println(STRINGS[34]);
		int state = Emitter.getState();
		out.println(STRINGS[71]);
		out.println(STRINGS[61]);
		out.println(STRINGS[28]);
		this.out.println(STRINGS[5] + escapeText(title) + STRINGS[99]);
		String[] lines = this.templates;
		int count = lines.length;

		for (int index = 0; index < count; ++index) {
			String line = lines[index];
			this.out.println(line);
			if (state != 0) {
				return;
			}

			if (state != 0) {
				break;
			}
		}

		out.println(STRINGS[50]);
		out.println("");
		this.out.println(STRINGS[37]);
	}

	@Override
	public void writeLine(String name) {
		this.out.println(STRINGS[98] + escapeText(name) + STRINGS[95]);
	}

	@Override
	public void writeBlock(String name) {
		this.out.println(STRINGS[20] + escapeText(name) + STRINGS[108]);
	}

	@Override
	public void writeIndexed(int level, String title) {
		int mask = Emitter.stateMask();
		String number = "" + level;
		++this.sectionCounters[level - 1];
		String numbering = "";
		print: {
			if (this.numberSections) {
				for (int index = 0; index < level; ++index) {
					numbering = numbering + this.sectionCounters[index] + "";
					if (mask == 0) {
						break print;
					}
				}
			}

			if (STRINGS[40] != null) this.out.printf(STRINGS[40], number, numbering, escapeText(title), number);
		}

		for (int index = level; index < this.sectionCounters.length; ++index) {
			this.sectionCounters[index] = 0;
			if (mask == 0) {
				break;
			}
		}

	}

	@Override
	public void writeNumbered(int level, String title) {
		String anchor = STRINGS[96] + level + "";
		if (STRINGS[52] != null) this.out.printf(STRINGS[52], anchor, escapeText(title));
	}

	@Override
	public void beginSection() {
		this.emphasis = false;
	}

	@Override
	public void endSection() {
		this.emphasis = true;
	}

	@Override
	public void beginSegment(double size) {
		ParaFormat format = new ParaFormat(this.current);
		// centimetres to points (72 / 2.54)
		format.setPoints((int) Math.round(size * 28.346456692913385));
		this.pushScope(format);
	}

	@Override
	public void endSegment() {
		this.popScope();
	}

	@Override
	public void setAlignment(int level) {
		this.indentStack.push(this.indentLevel);
		this.indentLevel = level;
		this.out.println(STRINGS[82]);
	}

	@Override
	public void lineBreak() {
		int mask = Emitter.stateMask();
		this.out.println(STRINGS[84]);
		if (this.indentStack.empty()) {
			this.indentLevel = -1;
			if (mask != 0) {
				return;
			}
		}

		this.indentLevel = this.indentStack.pop();
	}

	@Override
	public StyledSink currentSink() {
		return this.createSink(this.current);
	}

	@Override
	public StyledSink createSink(ParaFormat format) {
		return new ParagraphBlock(format);
	}

	@Override
	public void setLevel(int kind) {
		this.style = new PointMeasure(0.0D, 1, kind, "", "", "");
		this.setTab(kind, 0.0D);
	}

	@Override
	public void setTab(int kind, double width) {
		this.style = new PointMeasure(width, 1, kind, "", "", "");
		this.inFrame = true;
		this.out.println(STRINGS[31]);
	}

	@Override
	public void beginParagraph() {
		this.inFrame = false;
		this.out.println(STRINGS[78]);
	}

	@Override
	public void endParagraph() {
		this.printNextMarker();
	}

	@Override
	public void horizontalRule() {
		this.writeRowBreak();
	}

	@Override
	public void writeLabel(String text) {
		this.writeParagraph(ParaFormat.LEFT, text);
	}

	@Override
	public void writeNote(String text) {
		this.writeParagraph(ParaFormat.RIGHT, text);
	}

	@Override
	public void writeParagraph(ParaFormat format, String text) {
		StyledSink block = this.createSink(format);
		block.writeText(text);
		this.pushSink(block);
	}

	@Override
	public void pushSink(StyledSink block) {
		this.writeSink(block);
	}

	@Override
	public void endTable() {
		this.out.println(STRINGS[77]);
		this.out.println(STRINGS[48]);
	}

	@Override
	public void writeTitle(String text) {
		this.out.write(text);
	}

	@Override
	public void writeSink(StyledSink block) {
		int state = Emitter.getState();
		open: {
			if (this.inFrame) {
				this.out.print(STRINGS[89]);
				if (state == 0) {
					break open;
				}
			}

			if (this.indentLevel >= 0) {
				this.out.print(STRINGS[23]);
				if (state == 0) {
					break open;
				}
			}

			ParaFormat format = block.getAttributes();
			String attributes = "";
			if (format.getLeftIndent() != 0) {
				if (attributes.length() == 0) {
					attributes = STRINGS[13];
				}

				attributes = attributes + STRINGS[29] + format.getLeftIndent() + STRINGS[2];
			}

			if (format.getRightIndent() != 0) {
				if (attributes.length() == 0) {
					attributes = STRINGS[69];
				}

				attributes = attributes + STRINGS[6] + format.getRightIndent() + STRINGS[110];
			}

			if (this.emphasis) {
				if (attributes.length() == 0) {
					attributes = STRINGS[69];
				}

				attributes = attributes + STRINGS[97];
				attributes = attributes + STRINGS[49];
			}

			if (attributes.length() > 0) {
				attributes = attributes + "";
			}

			this.out.println(STRINGS[46] + attributes + "");
		}

		this.out.print(block.toString());
		if (this.inFrame) {
			this.out.println(STRINGS[38]);
			if (state == 0) {
				return;
			}
		}

		if (this.indentLevel >= 0) {
			this.out.println(STRINGS[104]);
			if (state == 0) {
				return;
			}
		}

		this.out.println(STRINGS[108]);
	}

	public void setStyle(PointMeasure measure) {
		this.style = measure;
		String size = STRINGS[21] + measure.points + STRINGS[105];
		String index = STRINGS[94] + measure.index + "";
		this.out.println(STRINGS[9] + size + " " + index + "");
		this.rowIndex = 0;
		this.columnIndex = 0;
	}

	public void printNextMarker() {
		int state = Emitter.getState();
		String marker = STRINGS[68];
		if (this.style != null && this.style.label.length() > 0) {
			int position = Math.min(this.rowIndex, this.style.label.length() - 1);
			char kind = this.style.label.charAt(position);
			String border = STRINGS[35];
			choose: {
				if (kind == 't') {
					border = border + STRINGS[73];
					if (state == 0) {
						break choose;
					}
				}

				if (kind == 'c') {
					border = border + STRINGS[103];
					if (state == 0) {
						break choose;
					}
				}

				if (kind == 'b') {
					border = border + STRINGS[57];
				}
			}

			marker = border + "";
		}

		this.out.println(STRINGS[24] + marker + "");
		++this.rowIndex;
		this.columnIndex = 0;
	}

	public void writeRowBreak() {
		this.out.println(STRINGS[74]);
	}

	public void writeLeftMark() {
		this.writeLeftMarkColor((Color) null);
	}

	public void endLeftMark() {
		this.out.println(STRINGS[59]);
	}

	public void writeRightMark() {
		this.writeRightMarkColor((Color) null);
	}

	private void writeLeftMarkColor(Color color) {
		int position = Math.min(this.columnIndex, this.style.description.length() - 1);
		String glyph = position < 0 ? "" : this.glyphFor(this.style.description.charAt(position));
		String colorAttribute = colorize(STRINGS[111], color);
		this.out.print(STRINGS[33] + glyph + colorAttribute + "");
		++this.columnIndex;
	}

	public void endRightMark() {
		this.out.println(STRINGS[39]);
	}

	private void writeRightMarkColor(Color color) {
		int position = Math.min(this.columnIndex, this.style.group.length() - 1);
		String glyph = position < 0 ? "" : this.glyphFor(this.style.group.charAt(position));
		String colorAttribute = colorize(STRINGS[111], color);
		this.out.print(STRINGS[1] + glyph + colorAttribute + "");
		++this.columnIndex;
	}

	private void writeMarkColors(Color foreground, Color background) {
		int position = Math.min(this.columnIndex, this.style.group.length() - 1);
		String glyph = position < 0 ? "" : this.glyphFor(this.style.group.charAt(position));
		String foregroundAttribute = colorize(STRINGS[87], foreground);
		String backgroundAttribute = colorize(STRINGS[85], background);
		this.out.print(STRINGS[55] + glyph + foregroundAttribute + backgroundAttribute + "");
		++this.columnIndex;
	}

	private String glyphFor(char alignment) {
		int state = Emitter.getState();
		String glyph = STRINGS[79];
		String result;
		if (alignment == 'l') {
			result = glyph + STRINGS[70];
			if (state == 0) {
				return result;
			}

			glyph = result;
		}

		if (alignment == 'c') {
			result = glyph + STRINGS[25];
			if (state == 0) {
				return result;
			}

			glyph = result;
		}

		result = glyph;
		if (alignment == 'r') {
			result = glyph + STRINGS[32];
		}

		return result + "";
	}

	public static String colorize(String name, Color color) {
		if (color == null) {
			return "";
		} else {
			return STRINGS[26] == null ? "" : String.format(STRINGS[26], name, color.getRGB() & 16777215);
		}
	}

	public void writeLeftWrapped(String text) {
		this.writeLeftMark();
		this.out.print(escapeText(text));
		this.endLeftMark();
	}

	public void writeRightWrapped(String text) {
		this.writeRightMark();
		this.out.print(escapeText(text));
		this.endRightMark();
	}

	public void writeWrapped(String text, Color foreground, Color background) {
		this.writeMarkColors(foreground, background);
		this.out.print(escapeText(text));
		this.endRightMark();
	}

	static String escapeText(String text) {
		int state = Emitter.getState();
		if (text == null) {
			return "";
		} else {
			boolean needsEscape = false;
			char[] chars = text.toCharArray();
			int length = chars.length;

			for (int index = 0; index < length; ++index) {
				char ch = chars[index];
				if (state != 0) {
					needsEscape = ch != '\u0000';
					break;
				}

				if (ch == '\u0000' || ch == '\u0001' || ch == '<' || ch == '>' || ch == '&') {
					needsEscape = true;
					break;
				}
			}

			if (!needsEscape) {
				return text;
			} else {
				StringBuilder builder = new StringBuilder();
				char[] source = text.toCharArray();
				int sourceLength = source.length;

				for (int index = 0; index < sourceLength; ++index) {
					char ch = source[index];
					escape: {
						if (ch == '\u0000') {
							builder.append(STRINGS[83]);
							if (state == 0) {
								break escape;
							}
						}

						if (ch == '\u0001') {
							builder.append(STRINGS[44]);
							if (state == 0) {
								break escape;
							}
						}

						if (ch == '<') {
							builder.append(STRINGS[15]);
							if (state == 0) {
								break escape;
							}
						}

						if (ch == '>') {
							builder.append(STRINGS[112]);
							if (state == 0) {
								break escape;
							}
						}

						if (ch == '&') {
							builder.append(STRINGS[100]);
							if (state != 0) {
								builder.append(ch);
							}
						} else {
							builder.append(ch);
						}
					}

					if (state != 0) {
						break;
					}
				}

				return builder.toString();
			}
		}
	}

	@Override
	StyledSink createSink() {
		return new ParagraphBlock(this.current);
	}

	static {
		// Decodes the packed string table: each entry is a length character followed by XOR-masked text.
		String[] decoded = new String[114];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;

		outer:
		while (true) {
			if (packedLength == 0) { STRINGS = decoded; break; }
			int key = 21;
			++position;
			String chunk = packed.substring(position, position + chunkLength);
			int phase = -1;

			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int salt;
					switch (index % 7) {
					case 0:
						salt = 27;
						break;
					case 1:
						salt = 94;
						break;
					case 2:
						salt = 40;
						break;
					case 3:
						salt = 103;
						break;
					case 4:
						salt = 41;
						break;
					case 5:
						salt = 112;
						break;
					default:
						salt = 3;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ salt));
					++index;
				} while (index < chars.length);

				String value = new String(chars).intern();
				if (phase == 0) {
					decoded[count++] = value;
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
					} else {
						STRINGS = decoded;
						break outer;
					}
				} else {
					decoded[count++] = value;
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						continue outer;
					}

					packed = "";
					packedLength = "".length();
					chunkLength = '\u0004';
					position = -1;
				}

				key = 99;
				++position;
				chunk = packed.substring(position, position + chunkLength);
				phase = 0;
			}
		}
	}
}
