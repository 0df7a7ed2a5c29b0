/*
 * Writes report output as text markup to a PrintWriter, taking all fixed text from a static string
 * table. The constructor writes a header and arms a pending line, which the next append or flush
 * emits before anything else. newLine opens a row, appendLine adds text to it and trim closes it.
 * The append methods and reset expect no open row, while appendLine and trim expect one, and a
 * wrong state is reported through an error dialog. flush ends the block and re-arms the pending
 * line.
 */
package app.tree;

import java.io.PrintWriter;

public class TextPrinter implements ReportBuilder {
	public TextPrinter(PrintWriter writer, Session config) {
		this.out = writer;
		this.config = config;
		// Header lines are written at once, while the pending line waits until the first output.
		writer.println(strings[27]);
		writer.println(strings[24]);
		writer.println(strings[3]);
		pendingLine = true;
		open = false;
	}
	@Override
	public ReportBuilder reset() {
		String flag = Logger.flag();
		flushPending();
		// An open row means newLine was not closed by trim, so the error is shown instead of
		// writing.
		if (open) {
			ErrorDialogs.showErrorMessage(strings[8], strings[10]);
			if (flag == null)
				return this;
		}
		out.println(strings[13]);
		return this;
	}
	@Override
	public ReportBuilder appendInt(int n) {
		String flag = Logger.flag();
		flushPending();
		if (open) {
			ErrorDialogs.showErrorMessage(strings[12], strings[2]);
			if (flag == null)
				return this;
		}
		// Each format entry is checked for null before use, and a missing entry prints nothing.
		if (strings[7] != null) out.printf(strings[7], Integer.valueOf(n));
		return this;
	}
	@Override
	public ReportBuilder appendDouble(double v) {
		String flag = Logger.flag();
		flushPending();
		if (open) {
			ErrorDialogs.showErrorMessage(strings[8], strings[10]);
			if (flag == null)
				return this;
		}
		// Zero gets its own fixed output instead of the formatted value.
		if (v == 0) {
			out.println(strings[0]);
			if (flag == null)
				return this;
		}
		// The number is formatted with one template, and that text is then placed into a second
		// template.
		String vs = strings[5] == null ? "" : String.format(strings[5], Double.valueOf(v));
		if (strings[9] != null) out.printf(strings[9], vs);
		return this;
	}
	@Override
	public ReportBuilder appendString(String str) {
		String flag = Logger.flag();
		flushPending();
		if (open) {
			ErrorDialogs.showErrorMessage(strings[8], strings[10]);
			if (flag == null)
				return this;
		}
		// Null or empty strings print a fixed placeholder and return early.
		if (str == null || str.length() == 0) {
			out.println(strings[21]);
			if (flag == null)
				return this;
		}
		out.print(strings[22]);
		// A leading '-' on a string longer than one character gets an underscore before it; a lone
		// "-" is printed as is.
		if (str.length() > 1 && str.charAt(0) == '-')
			out.print('_');
		writeText(str);
		out.print(strings[20]);
		return this;
	}
	@Override
	public ReportBuilder appendIntField(int v, String tag) {
		String flag = Logger.flag();
		flushPending();
		if (open) {
			ErrorDialogs.showErrorMessage(strings[8], strings[10]);
			if (flag == null)
				return this;
		}
		// Prints the repeated unit v times before the tag; for example, v = 3 prints it three
		// times, and zero or negative v prints none.
		out.print(strings[4]);
		int i = 0;
		while (true) {
			if (i < v) {
				out.print(strings[6]);
				i++;
				if (flag != null)
					break;
				continue;
			}
			if (tag != null && tag.length() > 0)
				writeText(tag);
			break;
		}
		out.println(strings[28]);
		return this;
	}
	@Override
	public ReportBuilder appendObject(Object obj) {
		flushPending();
		// Null is handled as an empty string, so it ends up at the placeholder branch.
		if (obj == null)
			return appendString("");
		if (obj instanceof String)
			return appendString((String) obj);
		else if (obj instanceof Amount) {
			Amount amount = (Amount) obj;
			// In single mode an Amount prints with a level-based color and its text, written
			// directly without the open-row check. Otherwise only its numeric value goes through
			// appendDouble.
			if (config.isSingleMode()) {
				if (strings[29] != null) out.printf(strings[29], HtmlWriter.colorize(strings[18], ColorPalette.levelColor(amount)), amount.toString());
				return this;
			}
			return appendDouble(amount.getValue());
		} else if (obj instanceof RatingLevel) {
			RatingLevel level = (RatingLevel) obj;
			// A rating level supplies both a background color and a text color.
			if (strings[25] != null) out.printf(strings[25], HtmlWriter.colorize(strings[19], level.getBackground()), HtmlWriter.colorize(strings[14], level.getTextColor()), level.toString());
			return this;
		}
		// Any other type falls back to its toString, printed as a string.
		return appendString(obj.toString());
	}
	@Override
	public ReportBuilder newLine() {
		String flag = Logger.flag();
		flushPending();
		if (open) {
			ErrorDialogs.showErrorMessage(strings[8], strings[10]);
			if (flag == null)
				return this;
		}
		// Marks the row open, so appendLine and trim are allowed until trim closes it.
		open = true;
		out.print(strings[4]);
		return this;
	}
	@Override
	public ReportBuilder appendLine(String str) {
		String flag = Logger.flag();
		// appendLine only adds text inside an open row and prints no line break.
		if (!open) {
			ErrorDialogs.showErrorMessage(strings[8], strings[10]);
			if (flag == null)
				return this;
		}
		writeText(str);
		return this;
	}
	@Override
	public ReportBuilder trim() {
		String flag = Logger.flag();
		if (!open) {
			ErrorDialogs.showErrorMessage(strings[8], strings[10]);
			if (flag == null)
				return this;
		}
		open = false;
		out.println(strings[28]);
		return this;
	}
	@Override
	public void flush() {
		if (open)
			ErrorDialogs.showErrorMessage(strings[8], strings[10]);
		else {
			flushPending();
			out.println(strings[17]);
			pendingLine = true;
		}
	}
	private void flushPending() {
		if (pendingLine)
			out.println(strings[23]);
		pendingLine = false;
	}
	private void writeText(String str) {
		// Null and empty text print nothing.
		if (str == null)
			return;
		else if (str.length() == 0)
			return;
		out.print(str);
	}
	/**
	 * Joins the values with underscores into one symbol and appends a closing entry. '<', '>' and
	 * '&' are escaped in every value after the first, while the first is copied as is. For
	 * example, ("a", "b<c") gives a, an underscore, b, the escaped form of <, then c. With no
	 * values a fixed entry is returned.
	 */
	public static String toSymbol(String... values) {
		String flag = Logger.flag();
		if (values == null || values.length == 0)
			return strings[1];
		StringBuilder sym = new StringBuilder(values[0]);
		int i = 1;
		while (i < values.length) {
			sym.append('_');
			String value = values[i];
			if (flag != null)
				return value;
			char[] chars = value.toCharArray();
			int length = chars.length;
			int pos = 0;
			for (; ;) {
				if (pos >= length) {
					i++;
					break;
				}
				// '<', '>' and '&' are replaced, all other characters are kept
				String escaped = chars[pos] == '<' ? strings[16] : (chars[pos] == '>' ? strings[26] : (chars[pos] == '&' ? strings[11] : String.valueOf(chars[pos])));
				sym.append(escaped);
				pos++;
				if (flag != null)
					break;
			}
			if (flag != null)
				break;
		}
		sym.append(strings[15]);
		return sym.toString();
	}
	private final static String[] strings;
	// Decodes the string table in two parts, each with its own seed
	static {
		String[] decoded = new String[30];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Entry lengths after the first are read from the data itself, from the character that
		// follows each chunk.
		int chunkLength = 10;
		int pos = -1;
		int seed = 67;
		boolean lastPart = false;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 106;
						break;
					case 1:
						mask = 64;
						break;
					case 2:
						mask = 90;
						break;
					case 3:
						mask = 32;
						break;
					case 4:
						mask = 110;
						break;
					case 5:
						mask = 109;
						break;
					default:
						mask = 107;
						break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = data.length();
			// The second part restarts with its own first-chunk length and seed.
			chunkLength = 5;
			pos = -1;
			seed = 92;
			lastPart = true;
		}
		strings = decoded;
	}
	private final PrintWriter out;
	private final Session config;
	/**
	 * Set by the constructor and flush, and cleared by flushPending, so the deferred line prints
	 * once per block.
	 */
	private boolean pendingLine;
	/**
	 * True between newLine and trim, and most appends refuse to write while it is set.
	 */
	private boolean open;
}
