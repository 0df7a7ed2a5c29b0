/*
 * Writes a styled document to a PrintWriter, driven by calls from the Emitter base class's caller.
 * write prints the preamble in a fixed order (document start, colors, fonts, styles, section
 * styles, header, footer), the typed methods print one paragraph each, and endTable prints the
 * closing brace and closes the writer, so header and footer text must be set through beginSpan and
 * endSpan before write. Table cells are tracked in open, total and written: setTab opens a table,
 * pushSink counts cells against total, horizontalRule pads missing cells and beginParagraph closes
 * the table. Nesting levels set by setAlignment are saved on a stack that lineBreak restores, and
 * most markup fragments come from the static string table.
 */
package app.tree;

import java.io.PrintWriter;
import java.util.Stack;

public class HtmlOutput extends Emitter {

	private PrintWriter out;
	// -1 = no level, 0-8 = index into levelTags
	private int level = -1;
	/**
	 * Holds the levels replaced by setAlignment so that lineBreak can restore them in
	 * last-in-first-out order.
	 */
	private final Stack<Integer> levelStack = new Stack<>();
	/**
	 * Indent step per nesting level: level n is indented (n + 1) * 200, so level 2 gives 600, both
	 * in writeSink and writeStyles.
	 */
	private final int blockSpacing = 200;

	/**
	 * True between setTab and beginParagraph; while it is false, pushSink, endParagraph and
	 * horizontalRule only log, and while it is true, writeSink adds cell markup.
	 */
	private boolean open = false;
	/**
	 * Cell count set by setTab; it is -1 whenever no table is open.
	 */
	private int total = -1;
	/**
	 * Cells counted by pushSink since setTab or endParagraph; cells past total are dropped.
	 */
	private int written;
	/**
	 * Reset to empty by setTab; endParagraph prints its width markup only while this is empty.
	 */
	private String text = "";
	/**
	 * Width from setTab in twips; endParagraph prints width - 108, so 2.0 cm gives 1134 and prints
	 * 1026.
	 */
	private int width = 0;

	// Header/footer text (escaped)
	private String headerLeft = "";
	private String headerCenter = "";
	private String headerRight = "";
	private String footerLeft = "";
	private String footerCenter = "";
	private String footerRight = "";

	private String fontFamily = strings[131];

	public HtmlOutput(PrintWriter writer) {
		this.out = writer;
	}

	@Override
	public String nameOf(int index) {
		switch (index) {
		case 0:
			return "";
		case 1:
			return " ";
		case 2:
			return strings[176];
		case 3:
			return strings[106];
		case 4:
			return strings[121];
		default:
			return fontFamily.substring(0, index);
		}
	}

	// ------------------------------------------------------------------
	// Header/footer text
	// ------------------------------------------------------------------

	/** Escapes header/footer text; text starting with the marker prefix is passed through unchanged */
	private String sanitize(String s) {
		// Null and empty text both become empty, so a cleared header or footer part prints
		// nothing.
		if (s == null || s.length() == 0) return "";
		// The null check keeps startsWith from throwing when the marker entry is absent.
		return (strings[83] != null && s.startsWith(strings[83])) ? s : escapeText(s);
	}

	@Override
	public void beginSpan(String left, String center, String right) {
		// Only stored here; writeHeaderBlock prints these during write, so calls made after write
		// do not change the output.
		headerLeft = sanitize(left);
		headerCenter = sanitize(center);
		headerRight = sanitize(right);
	}

	@Override
	public void endSpan(String left, String center, String right) {
		// Only stored here; writeFooterBlock prints these during write.
		footerLeft = sanitize(left);
		footerCenter = sanitize(center);
		footerRight = sanitize(right);
	}

	// ------------------------------------------------------------------
	// begin / finish
	// ------------------------------------------------------------------

	@Override
	public void write(String docname) {
		// The order of the following calls fixes the order of the preamble sections in the output.
		out.println(strings[123]);

		writeDocumentStart();
		writeColorTable();
		writeFontTable();
		writeStyles();
		writeSectionStyles();
		writeHeaderBlock();
		writeFooterBlock();
	}

	// ------------------------------------------------------------------
	// Typed output methods
	// ------------------------------------------------------------------

	@Override
	public void writeLine(String text) {
		// Uses font entry 1 (titles), while writeBlock uses entry 2.
		out.println(strings[107] + fontTable[1][0] + " " + escapeText(text) + strings[162]);
	}

	@Override
	public void writeBlock(String text) {
		out.println(strings[17] + fontTable[2][0] + " " + escapeText(text) + strings[162]);
	}

	@Override
	public void writeIndexed(int level, String text) {
		// heading entries in fontTable start at 2
		int idx = 2 + level;
		// Level 0 gives entry 2, the same font as writeBlock, and level 3 gives entry 5; with 35
		// entries, levels above 32 throw ArrayIndexOutOfBoundsException.
		out.println(strings[193] + (idx) + fontTable[idx][0] + " " + escapeText(text) + strings[162]);
	}

	@Override
	public void writeNumbered(int annoId, String text) {
		// annotation entries in fontTable start at 24
		int idx = 24 + annoId;

		// Annotation 3 uses entry 27; ids above 10 run past the 35 font entries and throw.
		out.println(strings[178] + (idx) + fontTable[idx][0] + " " + escapeText(text) + strings[86]);
	}

	@Override
	public void beginSection() {
		setScope(ParaFormat.BLOCK_START);
	}

	@Override
	public void endSection() {
		setScope(ParaFormat.BLOCK_END);
	}

	@Override
	public void beginSegment(double cm) {
		// For example, 1.5 cm is 850.5 twips, which Math.round turns into 851.
		int twips = (int) Math.round(cm * 567); // 1cm = 567 twips
		// The new format starts from the current one so that only the spacing changes; endSegment
		// pops it again.
		ParaFormat paraFormat = new ParaFormat(current);
		paraFormat.setSpacing(twips);
		pushScope(paraFormat);
	}

	@Override
	public void endSegment() {
		popScope();
	}

	@Override
	public void setAlignment(int newLevel) {
		// The old level is pushed before it is overwritten so that lineBreak can return to it.
		levelStack.push(Integer.valueOf(level));
		level = newLevel;
	}

	@Override
	public void lineBreak() {
		int i = Emitter.getState();
		// With nothing saved, the level falls back to -1 (no nesting).
		if (levelStack.empty()) {
			level = -1;
			if (i == 0) return;
		}
		level = (levelStack.pop());
	}

	@Override
	public StyledSink currentSink() {

		// Builds a new sink from the current format on each call.
		return createSink(current);
	}

	@Override
	public StyledSink createSink(ParaFormat parameter) {

		return new ElementNode2(parameter);
	}

	@Override
	public void setLevel(int cols) {

		// A table opened this way has zero width.
		setTab(cols, 0);
	}

	@Override
	public void setTab(int cols, double wd) {

		// Resets all counters, so a second setTab discards the count of any table still open.
		open = true;
		total = cols;
		written = 0;

		text = "";
		width = (int) Math.round(wd * 567); // 1cm = 567 twips
	}

	@Override
	public void beginParagraph() {

		// Closes the table state; later cells are rejected by pushSink until setTab is called
		// again.
		open = false;
		total = -1;
	}

	@Override
	public void endParagraph() {

		int i = Emitter.getState();
		// Without an open table, nothing is printed and a warning is logged.
		if (!open) {

			AppLogger.logLine(LogLevel.WARNING, strings[10]);
			return;
		}

		// Cell counting restarts so the next row is checked against total from zero.
		written = 0;

		out.print(strings[52]);

		if (text.equals(""))
			out.print(strings[0] + (width - 108));
		if (text.equals(""))
			out.print(strings[110]);
		if (text.equals(""))
			out.print(strings[6]);

		out.print(strings[21]);

		out.print(strings[198]);
		out.print(strings[133]);
		out.print(strings[161]);
		out.print(strings[174]);
		out.print(strings[99]);
		out.print(strings[206]);
		out.print(strings[32]);
		out.print(strings[149]);
		out.print(strings[72]);
		out.print(strings[111]);
		out.print(strings[188]);

		// Prints one column definition per cell, with boundaries at multiples of 500: three
		// columns give 500, 1000 and 1500.
		for (int t = 0; t < total; t++) {

			out.print(strings[88]);
			out.print(strings[108]);
			out.print(strings[210]);
			out.print(strings[35]);
			out.print(strings[207] + (t + 1) * 500);

			if (i != 0)
				break;
		}
	}

	@Override
	public void horizontalRule() {

		int i = Emitter.getState();
		if (!open) {

			AppLogger.logLine(LogLevel.ERROR, strings[203]);
			return;
		}

		// fill in empty rows and cells if necessary
		if (written < total)
			AppLogger.logFormatted(LogLevel.INFO,
						strings[164],
						total, written);

		// Each writeNote goes through pushSink, which increments written, so the loop ends; with
		// total 4 and written 1 it adds three empty cells.
		while (written < total) {
			writeNote("");
			if (i != 0)
				return;
		}

		// indicate end of table
		out.println(strings[101]);
	}

	@Override
	public void writeLabel(String text) {

		// Labels use the CELL format, while writeNote uses ROW.
		writeParagraph(ParaFormat.CELL, text);
	}

	@Override
	public void writeNote(String text) {

		writeParagraph(ParaFormat.ROW, text);
	}

	@Override
	public void writeParagraph(ParaFormat ctt, String text) {

		// The sink is filled before pushSink sees it, and pushSink may still drop it when no table
		// is open or the row is full.
		StyledSink sink = createSink(ctt);
		sink.writeText(text);
		pushSink(sink);
	}

	@Override
	public void pushSink(StyledSink sink) {

		if (!open) {

			AppLogger.logLine(LogLevel.INFO, strings[113]);
			return;
		}

		// written is raised before the check, so with total 2 the third call sees 3, logs and
		// prints nothing.
		written++;

		if (written > total) {

			AppLogger.logFormatted(LogLevel.INFO,
						strings[5],
						total, written);
			return;
		}

		// write with surrounding markup added
		writeSink(sink);
	}

	@Override
	public void endTable() {

		// indicate end of document
		out.println('}');
		// The writer is closed here, so no output can follow endTable.
		out.close();
	}

	@Override
	public void writeTitle(String str) {

		// Printed as given, without escapeText.
		out.print(str);
	}

	/*
	 * Writes the content of a node with surrounding paragraph markup.
	 *
	 * @param node the node whose content is to be written
	 */
	@Override
	public void writeSink(StyledSink node) {

		int i = Emitter.getState();
		body: {
			// A nesting level selects its levelTags row and indent, so level 1 is indented 400; at
			// level -1 only the plain paragraph start is printed.
			if (level >= 0) {
				// nested level: use the tags of the current level
				String[] tags = levelTags[level];
				out.print(strings[77] + tags[0] + tags[1] + strings[157]);
				int indent = (level + 1) * blockSpacing;
				out.print(strings[94]);
				if (open) {
					out.print(strings[78]);
				}
				writeAttributes(node.getAttributes());
				out.print(strings[62]);
				out.print(strings[28] + indent);
				out.print(strings[204] + indent
						+ strings[2] + level + " ");
				if (i == 0) break body;
			}

			out.print(strings[202]);
			if (open) {
				out.print(strings[74]);
			}
			writeAttributes(node.getAttributes());
		}
		// write the node's content
		out.print(node.toString());
		// Inside a table the cell terminator replaces the usual paragraph end.
		if (open) {
			out.println(strings[39]);
			if (i == 0) return;
		}
		out.println(strings[162]);
	}

	/**
	 * Writes the attributes of a paragraph, using the given attributes for
	 * paragraph style parameters and the attached text style for text
	 * formatting parameters.
	 *
	 * @param attrs the paragraph attributes
	 */
	private void writeAttributes(ParaFormat attrs) {

		// Paragraph fields are printed first, then the attached text style.
		out.print(strings[165] + attrs.getSize());
	out.print(strings[155] + attrs.getLeftIndent());
	out.print(strings[95] + attrs.getRightIndent());
	out.print(strings[184] + attrs.getSpaceBefore());
	out.print(strings[38] + attrs.getSpaceAfter());
	out.print(strings[183] + attrs.getFirstIndent());

	// An alignment other than 'l', 'c' or 'r' prints no alignment markup.
	switch (attrs.getAlignment()) {
case 'l':
	out.print(strings[143]);
	break;
case 'c':
	out.print(strings[75]);
	break;
case 'r':
	out.print(strings[54]);
	break;
	}

	// write any attached text formatting
	TextStyle3 f = attrs.getTextStyle();
	// Bold and italic markers are printed only when their flags are set.
	out.print(strings[8] + f.getIndent());
	out.print(strings[129] + f.getSpacing());
	if (f.isBold())
		out.print(strings[80]);
	if (f.isItalic())
		out.print(strings[63]);
	// The trailing space separates the attribute markup from the content printed after it.
	out.print(" ");
	}

	/*
	 * Makes the given text safe for output by escaping backslashes, braces,
	 * control characters and non-ASCII characters; newline and TAB have their
	 * own escapes.
	 *
	 * @param str the text to encode, which may be null
	 * @return the encoded text or the empty string if null or empty text was supplied
	 */
public static String escape(String str) {
		// Same result as escapeText.
		return escapeText(str);
	}

public static String escapeText(String str) {

		int ig = Emitter.getState();
		// Null and empty input both give the empty string.
		if (str == null || str.length() == 0)
			return "";

		// only encode if something needs doing
		boolean b = false;
		char c;
		int i=0;
		// The first pass stops at the first character that needs escaping: one below a space, a
		// brace, a backslash or one above 127.
		while (true)
		{check: {
		if ( i<str.length() )
		{ c = str.charAt(i);
			if (ig!=0) 
				break;
		if (c < ' ' || c == '{' || c == '}' || c == '\\' || 127 < c || c > 255) {
			b = true;
			if (ig==0)
				break check;
		}
		i++;
				
				if (ig==0) 		continue;
		}
		}
		// c is reused here as a flag: 1 if the scan found something to escape, 0 if not.
		c = (char) (b ? 1 : 0);
		break;
		}
		
		// Text that needs no escaping is returned as it is, without building a copy.
		if (c == 0)
			return str;

		// build sanitized version
		StringBuilder bu = new StringBuilder();
		for (int i2 = 0; i2 < str.length(); i2++) {
			if (ig != 0)
				return str;
			
		c = str.charAt(i2);
	escape: {
			// Characters above 127 go through a format string with their code, for example 233 for
			// 'é'.
			if (c > 127) {
				if (strings[141] != null) bu.append(String.format(strings[141], Integer.valueOf(c)));
				if (ig==0) 						
				break escape;
				}
			if (c == '\\') {
				bu.append(strings[194]);
				if (ig==0) 						
				break escape;
				}
			if (c=='{') {
				bu.append(strings[163]);
				if (ig==0) 						
				break escape;
				}
			if (c=='}') {
				bu.append(strings[20]);
				if (ig==0) 						
				break escape;
				}
			// Newline and tab are checked before the general control-character branch so that they
			// get their own escapes.
			if (c == ('\n')) {
				bu.append(strings[119]);
				if (ig==0) 						
				break escape;
				}
			if (c == ('\t')) {
				bu.append(strings[33]);
				if (ig==0) 						
				break escape;
				}
			// Other control characters get a prefix and two lowercase hex digits, so 0x1B becomes
			// 1b.
			if (c < 32 || 127 < c) {
				bu.append(strings[40]);
				bu.append(HEX_DIGITS[(c >>> 4) & 0xF]);
				bu.append(HEX_DIGITS[c & 0xF]);
				if (ig!=0) 						
				bu.append(c);
				}
			else
				bu.append(c);
			}
								
		}
		return bu.toString();
	}

	// decodes the string table used throughout this class
	private static final String[] strings;
	static {
		// Fills up to 211 interned entries in two passes, each with its own key and first segment
		// length. Each segment is read from the data string, and the character after it gives the
		// next segment's length. Each character is XORed with the key XORed with one of seven
		// masks chosen by its position in the segment.
		final String[] decoded = new String[211];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = (char) 7;
		int position = -1;
		int key = 56;
		boolean lastPart = false;
		while (dataLength > 0) {
			position++;
			final char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				final char mask;
				switch (index % 7) {
					case 0: mask = (char) 44; break;
					case 1: mask = (char) 105; break;
					case 2: mask = (char) 69; break;
					case 3: mask = (char) 116; break;
					case 4: mask = (char) 109; break;
					case 5: mask = (char) 35; break;
					default: mask = (char) 44; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = "".length();
			segmentLength = (char) 5;
			position = -1;
			key = 119;
			lastPart = true;
		}
		strings = decoded;
	}

	/**
	 * Lowercase digits used by escapeText for control-character escapes.
	 */
	private static final char[] HEX_DIGITS = {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
		};

	// Entry 1 is used for titles, 2 for subtitles, 2+n for headings,
	// 14 for the header, 15 for the footer and 24+n for annotations
	private static final String[][] fontTable = {
		{strings[195], strings[25]},
		{strings[179], strings[16]},
		{strings[97], strings[192]},
		{strings[200], strings[137]},
		{strings[171], strings[146]},
		{strings[47], strings[159]},
		{strings[196], strings[167]},
		{strings[124], strings[59]},
		{strings[81], strings[189]},
		{strings[89], strings[90]},
		{strings[117], strings[9]},
		{strings[173], strings[125]},
		{strings[44], strings[11]},
		{strings[1], strings[102]},
		{strings[3], strings[122]},
		{strings[185], strings[27]},
		{strings[177], strings[68]},
		{strings[61], strings[37]},
		{strings[26], strings[139]},
		{strings[169], strings[98]},
		{strings[43], strings[96]},
		{strings[150], strings[126]},
		{strings[93], strings[158]},
		{strings[160], strings[156]},
		{strings[130], strings[70]},
		{strings[48], strings[60]},
		{strings[34], strings[87]},
		{strings[56], strings[76]},
		{strings[114], strings[69]},
		{strings[191], strings[7]},
		{strings[145], strings[181]},
		{strings[187], strings[65]},
		{strings[67], strings[135]},
		{strings[67], strings[18]},
		{strings[166], strings[147]}
	};

	// Tags per nesting level, used by writeNodeContent and writeStyles
	static final String[][] levelTags = {
		{strings[152], strings[103]},
		{strings[180], strings[144]},
		{strings[182], strings[30]},
		{strings[14], strings[24]},
		{strings[13], strings[51]},
		{strings[105], strings[153]},
		{strings[14], strings[24]},
		{strings[13], strings[51]},
		{strings[105], strings[153]},
	};

	@Override
	StyledSink createSink() {

		// Same as currentSink: a new sink built from the current format.
		return new ElementNode2(current);
	}

	/**
	 * Writes the document start.
	 */
	private void writeDocumentStart() {
		// Prints a fixed sequence of fragments and ends the line.
		out.print(strings[138]);
		out.print(strings[175]);
		out.print(strings[170]);
		out.print(strings[82]);
		out.print(strings[134]);
		out.print(strings[12]);
		out.println("");
	}

	/**
	 * Writes a color table with predefined shade list.
	 */
	private void writeColorTable() {
		int i = Emitter.getState();
		out.print(strings[84]);
		// One entry per Shade constant in declaration order, with red, green and blue passed to
		// the format string.
		for (Shade col : Shade.values()) {
			int size = col.color.getRed();
			if (strings[71] != null) out.printf(strings[71], size, col.color.getGreen(), col.color.getBlue());
			if (i != 0)
				return;
		}

		out.println("");
	}

	/**
	 * Writes the entries of {@link #fontTable}.
	 */
	private void writeFontTable() {
		out.print(strings[128]);

		int i = Emitter.getState();
		// Each entry is printed with its index, the number that writeIndexed and writeNumbered
		// print before the font name.
		for (int i0 = 0; i0 < fontTable.length; i0++) {
			out.print(
					strings[53] + (i0)
						+ fontTable[i0][0]
						+ fontTable[i0][1] + "");
			if (i != 0)
				return;
		}

		out.println("");
	}

	private void writeStyles() {
		out.print(strings[15]);
		out.print(strings[45]);
		out.print(strings[23]);
		out.print(strings[100]);
		int state = Emitter.getAltState();
		out.print(strings[29]);
		out.print(strings[91]);
		out.print(strings[115]);
		out.print(strings[154]);
		out.print(strings[58]);
		out.print(strings[104]);
		out.print(strings[148]);
		out.print(strings[151]);
		out.print(strings[73]);

		// One style per levelTags row (nine in all), using the same indent rule as writeSink, so
		// level 0 is 200.
		for (int level = 0; level < 9; level++) {

			out.print(strings[120]);

			out.print(strings[190]);

			out.print(strings[66] + (level));

			out.print(strings[168] + levelTags[level][0] + levelTags[level][1] + strings[208]);
			out.print(strings[22]);

			out.print(levelTags[level][0] + strings[92]);

			int indent = (level + 1) * blockSpacing;
			out.print(strings[19] + indent + strings[46] + (indent) + "");
			if (state == 0)
				return;
		}
		out.print(strings[79]);

		out.print(strings[201]);
		out.print("");
		out.print(strings[49]);
		out.print(strings[42]);
		out.print(strings[132]);
		out.print("");

	}

	private void writeSectionStyles() {
		// Fixed fragments with no dependence on state.
		out.print(strings[116]);
		out.print(strings[109]);
		out.print(strings[64]);
		out.print(strings[85]);
		out.print(strings[186]);
		out.print(strings[4]);
		out.print(strings[142]);
		out.print(strings[50]);
		out.print(strings[197]);
		out.print(strings[57]);
		out.print(strings[127]);
		out.print(strings[55]);
		out.print(strings[172]);

	}

	private void writeHeaderBlock() {
		out.print(strings[31]);
		// Uses font entry 14, the header font in the fontTable comment.
		out.print(strings[140] + fontTable[14][0]);
		out.print(strings[136]);
		// The header parts were already escaped by sanitize in beginSpan.
		out.print("" + headerLeft + "");
		out.print(strings[118] + headerCenter + "");
		out.print(strings[199] + headerRight + "");
		out.print(strings[41]);
	}

	private void writeFooterBlock() {
		out.print(strings[112]);
		// Uses font entry 15, the footer font.
		out.print(strings[205] + fontTable[15][0]);
		out.print(strings[36]);
		out.print("" + footerLeft + "");
		out.print(strings[199] + footerCenter + "");
		out.print(strings[199] + footerRight + "");
		out.print(strings[209]);
	}

}
