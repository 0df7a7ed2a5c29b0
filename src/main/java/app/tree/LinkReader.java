/*
 * Parses a text file of links into forward and backward maps between names. readFile reads the
 * file line by line, counting lines in a shared ParseState. handleLine strips everything from a
 * marker onward and skips blank or ignored lines. parseLine then either records a header with a
 * source and target or, once a header has been seen, turns a line containing a link marker into an
 * edge. The source and target fields keep the last header seen, and the marker strings come from a
 * table filled when the class loads.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkReader {

    private final Map<String, List<String>> forward = new HashMap<>();
    private final Map<String, List<String>> backward = new HashMap<>();
    private String source = "";
    private String target = "";
    private String lastSource;

    private LinkReader() {}

    /**
     * Any failure to open or read the file makes the whole result null rather than a partial
     * reader.
     */
    public static LinkReader readFile(File file) {
        LinkReader result = new LinkReader();
        try (BufferedReader reader =
                     new BufferedReader(
                             new InputStreamReader(
                                     new FileInputStream(file), StandardCharsets.UTF_8));) {
            ParseState state = new ParseState(file);
            String line = null;
            while (true) {
                // The counter rises before each read, so the first line is number 1 in error
                // messages.
                state.lineNumber++;
                line = reader.readLine();
                if (line == null) break;
                result.handleLine(state, line);
            }
        } catch (Exception e) {
            return null;
        }
        return result;
    }

    private void handleLine(ParseState state, String line) {
        try {
            if (line.isEmpty()) return;

            // cut the line at the first marker
            int pos = keywords[1] == null ? -1 : line.indexOf(keywords[1]);
            if (pos >= 0) {
                line = line.substring(0, pos).trim();
            }
            if (line.isEmpty()) return;
            // A line equal to this keyword, ignoring case, is skipped.
            if (line.equalsIgnoreCase(keywords[3])) return;
            parseLine(state, line);
        } catch (Exception e) {
            // Errors from parsing a line are logged with the file name, line number and text, and
            // reading goes on with the next line.
            String msg =
                    keywords[6] == null ? "" : String.format(
                            keywords[6], state.file.getName(), state.lineNumber, line);
            AppLogger.log(LogLevel.ERROR, msg);
        }
    }

    private void parseLine(ParseState state, String line) {
        // read next source and target
        int pos = keywords[0] == null ? -1 : line.indexOf(keywords[0]);
        // A header needs text before its marker, since pos must be above 0, and the target starts
        // three chars after the marker.
        if (pos > 0) {
            source = line.substring(0, pos).trim();
            state.source = source;
            target = line.substring(pos + 3).trim();
            state.target = target;
            return;
        }

        // no source and target
        if (state.source == null || state.target == null) return;

        // search a link marker and use text before as source
        String link = keywords[2];
        // Three markers are tried in turn, and the first one found in the line decides where the
        // source and target split.
        pos = line.indexOf(link);
        if (pos < 0) {
            link = keywords[5];
            pos = line.indexOf(link);
        }
        if (pos < 0) {
            link = keywords[4];
            pos = line.indexOf(link);
        }
        if (pos < 0) return;
        String source1 = line.substring(0, pos).trim();
        // A link line with nothing before its marker reuses the source of the previous link line.
        if (source1.isEmpty()) source1 = lastSource;
        lastSource = source1;

        // use text after link as target
        String target1 = line.substring(pos + link.length()).trim();

        // add source and target
        if (source1.isEmpty() || target1.isEmpty()) return;
        addLink(source1, target1);
    }

    private void addLink(String from, String to) {
        // Each edge is stored in both directions, and repeated edges are kept as extra list
        // entries.
        forward.computeIfAbsent(from, k -> new ArrayList<>()).add(to);

        backward.computeIfAbsent(to, k -> new ArrayList<>()).add(from);
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Compares the name against the last header's source and target, not against the links.
     */
    public boolean matchesEndpoint(String name) {
        return name.equals(source) || name.equals(target);
    }

    private static final String[] keywords;

    // constant strings are stored masked as length-prefixed chunks and unmasked on class load
    static {
        String[] values = new String[7];
        int count = unpack("", 3, 37, values, 0);
        unpack("", 2, 75, values, count);
        keywords = values;
    }

    /**
     * The first chunk has the given length and each later one is preceded by a length char; the
     * next free index is returned.
     */
    private static int unpack(String packed, int length, int seed, String[] out, int index) {
        int pos = 0;
        if (packed.isEmpty()) return index;
        while (true) {
            out[index++] = unmask(packed.substring(pos, pos + length), seed);
            pos += length;
            if (pos >= packed.length()) return index;
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String unmask(String text, int seed) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 103;
                    break;
                case 4:
                    key = 89;
                    break;
                case 5:
                    key = 91;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
