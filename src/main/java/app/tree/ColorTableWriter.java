package app.tree;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts the template file into a full report. Commands that start with a
 * backslash are recognized and processed. All other text is passed through
 * unchanged.
 */
public class ColorTableWriter extends TemplateProcessor {
	private BufferedInputStream input;

	private PrintStream output;

	private TreePrinter writer;

	public ColorTableWriter(final Session data, final File input, final File output) {
		super(data, input, output);
		int startTime = ReportContext.getLimitFlag();
		for (ItemChild child : data.getProperties().getEntries()) {
			String key = child.getKey();
			String value = child.getValue();
			variables.put(strings[8] + HtmlOutput.escape(key), value);
			if (startTime == 0) {
				break;
			}
		}
	}
	
	/**
	 * This method handles the high-level chores of output file creation,
	 * parsing commands, and closing the output file when done.
	 */
	public void convert(final Map<String, String> addVariables) throws Exception {
    	if (addVariables!= null) {
    		variables.putAll(addVariables);
    	}

        try {
            try {
                AppLogger.logLine(LogLevel.INFO, strings[14] + inputFile.getName());
                source.getMessages().clear();
                input = new BufferedInputStream(new FileInputStream(inputFile));
                output = new PrintStream(
                        new BufferedOutputStream(new FileOutputStream(outputFile)));
                writer = new TreePrinter(output);

                // Handle top-level commands and text. The scan runs through
                // the whole input file, looking for commands and passing
                // through unchanged everything else.
                final ReportContext context = new ReportContext(source, writer,
                        variables);
                writeSections(context);
            } catch (final EOFException e) {
                // End of the input file reached.
            }
            try {
                if (input != null)
                    input.close();
            } catch (final Exception e) {
            }
            if (outputFile != null) {
                AppLogger.logLine(LogLevel.INFO, strings[2] + outputFile.getName());
            }
        } finally {
            if (output != null)
                output.close();
        }
    }

	/**
	 * Scans the template, passing plain text through and collecting marked
	 * blocks, and processes each block in sequence until the end of input.
	 */
	private void writeSections(final ReportContext context) throws Exception {

		// Helper variables
		char ch = '\0';
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		final int startTime = ReportContext.getLimitFlag();
		StringBuilder sb = null;
		IniSection section = null;

		// Finite state machine variables
		int braceCount = 0;
		int i = 0;
		int matchedChars = -1;
		int matchedCommandChars = -1;
		ch = readChar(null, ch);
		scan:
		while (true) {
			switch (i) {
			case 0: // Plain text, copied to the output.
				if (ch == '\\') {
					ch = readToken(output, ch);
					if (startTime != 0)
						continue;
				}
				if (strings[12] != null && ch == strings[12].charAt(0)) {
					matchedChars = 1;
					buffer = new ByteArrayOutputStream();
					ch = readChar(buffer, ch);
					i = 11;
					if (startTime != 0)
						continue;
				}
				ch = readChar(output, ch);
				if (startTime != 0)
					continue;
				// fall through

			case 11: // Matching the start marker; text read so far is kept in buffer.
				if (matchedChars == strings[16].length()) {
					sb = new StringBuilder();
					i = 20;
					if (startTime != 0)
						continue;
				}
				if (ch == strings[16].charAt(matchedChars)) {
					matchedChars++;
					ch = readChar(buffer, ch);
					if (startTime != 0)
						continue;
				}
				if (ch == '{') {
					braceCount++;
					ch = readChar(buffer, ch);
					if (startTime != 0)
						continue;
				}
				if (ch == '}') {
					braceCount--;
					ch = readChar(buffer, ch);
					if (startTime != 0)
						continue;
				}
				if (ch == '\\') {
					ch = readToken(buffer, ch);
					if (startTime != 0)
						continue;
				}
				if (ch == '\n' || ch == '\r') {
					ch = readChar(buffer, ch);
					if (startTime != 0)
						continue;
				}
				// Not a marker after all: pass the buffered text through.
				output.print(buffer.toString());
				braceCount = 0;
				i = 0;
				if (startTime != 0)
					continue;
				// fall through

			case 20: // Collecting the block text until the end marker starts.
				if (ch == '{') {
					braceCount++;
					ch = readChar(null, ch);
					if (startTime != 0)
						continue;
				}
				if (ch == '}') {
					braceCount--;
					ch = readChar(null, ch);
					if (startTime != 0)
						continue;
				}
				if (ch == '\\') {
					ch = readToken(null, ch);
					if (startTime != 0)
						continue;
				}
				if (ch == '\n' || ch == '\r') {
					ch = readChar(null, ch);
					if (startTime != 0)
						continue;
				}
				if (ch == strings[6].charAt(0)) {
					matchedCommandChars = 1;
					ch = readChar(null, ch);
					i = 21;
					if (startTime != 0)
						continue;
				}
				sb.append(ch);
				ch = readChar(null, ch);
				if (startTime != 0)
					continue;
				// fall through

			case 21: // Matching the end marker.
				if (matchedCommandChars == strings[5].length()) {
					i = 30;
					if (startTime != 0)
						continue;
				}
				if (ch == strings[5].charAt(matchedCommandChars)) {
					matchedCommandChars++;
					ch = readChar(null, ch);
					if (startTime != 0)
						continue;
				}
				if (ch == '{') {
					braceCount++;
					ch = readChar(null, ch);
					if (startTime != 0)
						continue;
				}
				if (ch == '}') {
					braceCount--;
					ch = readChar(null, ch);
					if (startTime != 0)
						continue;
				}
				if (ch == '\\') {
					ch = readToken(null, ch);
					if (startTime != 0)
						continue;
				}
				if (ch == '\n' || ch == '\r') {
					ch = readChar(null, ch);
					if (startTime != 0)
						continue;
				}
				// Not the end marker: keep the matched part as block text.
				sb.append(strings[5], 0, matchedCommandChars);
				i = 20;
				if (startTime != 0)
					continue;
				// fall through

			case 30: // Block complete: parse it and hand it on.
				section = null;
				try {
					section = ConfigLoader.loadBytes(sb.toString().getBytes(
							StandardCharsets.ISO_8859_1));
				} catch (final ParseException2 e) {
					final String message = String.format(strings[0], e.getMessage(),
							sb.toString());
					AppLogger.logLine(LogLevel.ERROR, message);
				}

				if (section != null) {
					processChildren(context, section);
				}

				// Put back the braces that were left unbalanced.
				if (braceCount != 0) {
					while (true) {
						if (braceCount < 0) {
							output.print('}');
							braceCount++;
							if (startTime == 0)
								break;
							continue;
						}
						while (braceCount > 0) {
							output.print('{');
							braceCount--;
							if (startTime == 0)
								continue scan;
						}
						break;
					}
				}
				i = 0;
				break;

			default: // No other states are used.
				break;
			}
		}
	}
    
    /**
     * Advances the current position in the input stream, reading an escape
     * command until the end of its parameter.
     *
     * @return The last char read from the input file, which is the char that
     * terminates the current escape command.
     * @throws IOException for any I/O problems, including the end of the input
     * file.
     */
    private char readToken(OutputStream target, char current) throws IOException {
    	int startTime = ReportContext.getStepFlag();
        TokenBuffer sb = new TokenBuffer();
        char temp = readNext(current, sb);

        if (Character.isLetter(temp)) {
    		while (true) {
                temp = readNext(temp, sb);

                if (Character.isLetter(temp) || startTime != 0) continue;

    			// Check for embedded numeric string.
                if (temp == '-' || Character.isDigit(temp)) {
                	do {
                		temp = readNext(temp, sb);
                	} while (Character.isDigit(temp));
                }

    			// Move past trailing white space, if any.
                if (temp == ' ')
                	temp = readNext(temp, sb);
                break;
    		}
        } else if (temp == '\'' && sb.toString().equals("")) {
            // Look for hex char sequence.
            final char hi = readNext(temp, sb);
            final char lo = readNext(hi, sb);
            temp = (char) (16 * HexDigits.value(hi) + HexDigits.value(lo));
            sb.clear();
            if (startTime != 0) {
                temp = readNext(temp, sb);
                temp = readNext(temp, sb);
            }
        } else {
        	final boolean quote = temp == '\'';
        	temp = readNext(temp, sb);
        	if (quote && startTime != 0)
        		temp = readNext(temp, sb);
        }

        if (sb.matches(strings[9])) {
            temp = writeColorBlock(target);
            if (startTime == 0)
                return temp;
        }
        sb.writeTo(target);
        return temp;
    }

    /**
     * Reads a color list up to the closing brace, adds the severity colors
     * that are missing from it, and writes the color table to the target.
     *
     * @return Returns the closing brace.
     * @throws IOException
     */
    private char writeColorBlock(OutputStream target) throws IOException {
    	int i = ReportContext.getStepFlag();
    	final StringBuilder buffer = new StringBuilder();
        char ch = 'x';
    	do {
            ch = readChar(null, ch);
            
            if (ch == '}') {
            	break;
            } 
            
            buffer.append(ch);
        } while (i == 0);

        final String contents = buffer.toString();
        final List<Color> colors = new ArrayList<Color>();
        final String[] tokens = Splitter.split(
                contents.replaceAll(strings[13], "").replaceAll(strings[11], ""), ';',
                ' ');

        for (final String s : tokens) {
            colors.add(substituteVariables(s));
            if (i != 0) {
            	break;
            }
        }

        // add any colors that aren't in the custom list
        final Severity[] severities = Severity.values();
        if (i == 0 || severities.length == 0) {
            for (final Severity sev : severities) {
                if (colors.indexOf(sev.color) < 0) {
                    colors.add(sev.color);
                }
            }

            this.writer.setColors(colors);
            writeString(target, strings[4]);
        }
        for (final Color color: colors) {
            writeString(
                target,
                String.format(
                    strings[10],
                    color.getRed(),
                    color.getGreen(),
                    color.getBlue()));
            if (i != 0) {
            	break;
            }
        }

        return '}';
    }

    /**
     * Helper routine to write each character in 'text' to the output stream.
     *
     * @param out Output stream to append to.
     * @param text Text to send to output stream.
     * @throws IOException for any problems with output file.
     */
    private void writeString(final OutputStream out, final String text)
            throws IOException {
    	int startTime = ReportContext.getLimitFlag();
        for (final char c : text.toCharArray()) {
            out.write(c);
            if (startTime == 0)
            	break;
        }
    }

    /**
     * Helper routine to read one additional char, read from the input stream.
     *
     * @param output Optional output stream to write the current char into.
     * @param current Last value read from input stream (written to output, if given).
     * @return Next char from the input stream.
     * @throws IOException for any I/O problems with input file.
     */
    private char readChar(final OutputStream output, final char current) throws IOException {
      
      if (output != null) {
        output.write(current);
      }
      final int c = input.read();
      if (c < 0) {
        throw new EOFException();
      }
      return (char) c;
    }

    /**
     * Helper subroutine to read each character after an escape command.
     *
     * @return Next character read from input file.
     * @throws IOException for any I/O problems with input file.
     */
    private char readNext(final char current, final TokenBuffer sb) throws IOException {
        sb.append(current);
        final int c = input.read();

        if (c < 0) throw new EOFException();

        return (char) c;
    }

    /**
     * Parses the red, green and blue components of one color entry.
     */
    private Color substituteVariables(final String input) {
        final int r = parseIntAfter(input, strings[17]);
        final int g = parseIntAfter(input, strings[15]);
        final int b = parseIntAfter(input, strings[3]);
        return new Color(r, g, b);
    }

    /**
     * Helper routine for {@code substituteVariables} that navigates to the
     * value part of the key/value pair and returns it as an integer color
     * component.
     */
    private int parseIntAfter(final String input, final String key) {
        final int i = input.indexOf(key);

        if (i < 0) throw new IllegalArgumentException();

        final int start = i + key.length();
        final int j = input.indexOf('\\', start);

        if (j < 0) {
            return Integer.parseInt(input.substring(start));
        }

        return Integer.parseInt(input.substring(start, j));
    }

    /**
     * Emits the given string to the output file.
     *
     * @param in Text to write to the file.
     */
    @Override
	void emit(final String in) {
        output.print(HtmlOutput.escape(in));
    }

    /**
     * Writes a message to the output, flushing the tree output before and
     * after it.
     *
     * @param message Message to write.
     */
    @Override
	void logMessage(final String message) {
        writer.flush();
        output.print(HtmlOutput.escape(message));
        writer.flush();
    }

    /**
     * Flushes the pending tree output.
     */
    @Override
	void flush() {
        writer.flush();
    }

    /**
     * Writes the list of named entries to the output file.
     */
    @Override
	void finish() {
    	final int startTime = ReportContext.getStepFlag();
    	final NamedItem nullNorm = LookupRegistry.getNullEntry();
        
        writer.beginList();
    	final List<NamedItem> entries = source.getSelectedList();
        for (final NamedItem entry : entries) {
			if (startTime != 0)
				return;
			// In the standard edition only the null entry is listed.
			if (AppEdition.isStandard() && entry != nullNorm)
			    continue;
			writer.addItem(1, entry.getName());
		}
        writer.endList();
    }

    /**
     * Writes the enabled hint entries to the output file.
     */
    @Override
	void reset() {
        writer.beginList();
    	final int startTime = ReportContext.getStepFlag();
        for (final Alias entry : source.getJournal().getEntries()) {
            if (startTime != 0)
				return;
			if (!entry.isEnabled())
                continue;
            writer.addItem(1, entry.toString());
        }

        writer.endList();
    }

    @Override
	void close2() {
		writer.beginList();
		final ApiLevel[] levels = ApiLevel.MATURITY_05;
		final int startTime = ReportContext.getStepFlag();
		for (final ApiLevel level : levels) {
			writer.addItem(1, level.describe(source));
			if (startTime != 0)
				return;
		}
		writer.endList();
    }

    @Override
	void begin() {
		writer.beginList();
		final int startTime = ReportContext.getStepFlag();
		for (int i = RatingLevel.levelCount(); i > 0; i--) {
			int level = i - 1;
			writer.addItem(1, String.format(strings[7], level,
					Messages.get(strings[1] + level)));
			if (startTime != 0)
				return;
		}
		writer.endList();
    }

    /**
     * Writes a list of strings.
     */
    static void writeList(final TreePrinter writer, final List<String> l) {
        	int i = ReportContext.getLimitFlag();
        	writer.beginList();
             for (final String item : l) {
                 writer.addItem(1, item);
                 if (i == 0)
                	 return;
        	 }
        	writer.endList();
     } 

     private static final String[] strings;
     
     // Decodes the string table.
     static {
      final String[] decoded = new String[18];
      int count = 0;
      String s = "";
      int length = s.length();
      int step = 6;
      int pos = -1;
      int key = 96;
      boolean lastBlock = false;
      while (length > 0) {
        pos++;
        final char[] chars = s.substring(pos, pos + step).toCharArray();
        int index = 0;
        do {
          final int mask;
          switch (index % 7) {
          case 0: mask = 60; break;
          case 1: mask = 3; break;
          case 2: mask = 110; break;
          case 3: mask = 75; break;
          case 4: mask = 67; break;
          case 5: mask = 114; break;
          default: mask = 33; break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += step;
        if (pos < length) {
          step = s.charAt(pos);
          continue;
        }
        if (lastBlock) {
          break;
        }
        s = "";
        length = s.length();
        step = 7;
        pos = -1;
        key = 25;
        lastBlock = true;
      }
      strings = decoded;
    }
    
}
