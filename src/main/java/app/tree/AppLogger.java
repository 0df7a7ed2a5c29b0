/*
 * Routes log messages by level to a single destination, tried in this order: a remote ConfigNode
 * sink, stdout in console-only mode, a PrintWriter, stdout when headless, or a Swing window opened
 * on first use. All state is static and shared across the process: the level threshold, the
 * destinations, the window components, and sets that remember which keys were already reported so
 * that each is logged once. Many helpers format text from the messages table. When a remote sink
 * is set, they record a structured event through sendEvent instead of printing. The window uses
 * either a tabbed layout or a menu-and-table layout, and logLine relabels that menu before each
 * write.
 */
package app.tree;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

public class AppLogger {

    /**
     * When set, log() also echoes error messages to Logger.logValue before the level check. The
     * static initializer turns this off and turns the warning echo on.
     */
    private static boolean errorsEnabled;
    private static boolean warningsEnabled;
    private static boolean infoEnabled;
    /**
     * Threshold read by isMuted: a value below 1 hides warnings and a value below 2 hides info,
     * while errors are never hidden. It starts at 2, so every level shows until setLevel lowers
     * it.
     */
    private static int level;
    private static javax.swing.JMenuBar menuBar;
    private static javax.swing.JTable logTable;
    private static javax.swing.JFrame frame;
    private static javax.swing.JTabbedPane tabs;
    private static javax.swing.JTextArea errorArea;
    private static javax.swing.JTextArea warningArea;
    private static javax.swing.JTextArea infoArea;
    /**
     * Non-null only in the menu-and-table layout. log() uses its nullness to choose between the
     * table and the tabs.
     */
    private static LogTableModel tableModel;
    /**
     * When set, it takes all output that neither the remote sink nor console-only mode claims.
     */
    private static java.io.PrintWriter writer;
    private static boolean consoleOnly;
    /**
     * When non-null, log() writes into it and sendEvent records events, so nothing reaches the
     * console or the window.
     */
    private static ConfigNode remoteSink;
    /**
     * Each set remembers keys already reported by one report method, so a key is logged at most
     * once per process. reportedNames is shared by logDuplicateName and logPathWarning, and
     * reportedPairs by logPairError and logNewValue.
     */
    private static final java.util.Set<String> reportedNames = new HashSet<String>();
    private static final java.util.Set<String> reportedTypes = new HashSet<String>();
    private static final java.util.Set<String> reportedValues = new HashSet<String>();
    private static final java.util.Set<String> reportedPaths = new HashSet<String>();
    private static final java.util.Set<String> reportedPairs = new HashSet<String>();
    private static final java.util.Set<String> reportedFiles = new HashSet<String>();
    private static final java.util.Set<String> reportedCodes = new HashSet<String>();
    private static final java.util.Set<String> reportedTags = new HashSet<String>();
    private static final java.util.Set<String> reportedWarnings = new HashSet<String>();
    private static final java.util.Set<String> reportedKeys = new HashSet<String>();
    /**
     * Key sets of sample cycles already printed by logSamples. The stored sets are fresh copies,
     * so clearing lastKeys never alters them.
     */
    private static final java.util.Set<java.util.Set<GraphNode>> seenKeySets = new HashSet<java.util.Set<GraphNode>>();
    /**
     * Scratch set that logSamples reuses to hold the first, second and last sample for its repeat
     * check.
     */
    private static final java.util.Set<GraphNode> lastKeys = new HashSet<GraphNode>();
    /**
     * Message and key text, read by fixed index throughout the class and filled once by the static
     * initializer.
     */
    private static final String[] messages;
    static {
        // Sized for indexes 0 to 74, the highest index the class reads.
        String[] decoded = new String[75];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        // Walks the packed text chunk by chunk. The first chunk's length is preset, and each later
        // chunk's length is given by the character just before it. Each decoded chunk is appended
        // to decoded in order.
        outer:
        while (packedLength > 0) {
            int key = 89;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            // stage selects how decoding continues: -1 while reading the first text, and 0 for a
            // second text that is decoded with a different key once the first ends.
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                // each character is XORed with the key and a rotating mask
                do {
                    int mask;
                    switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 95;
                        break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // Interning lets identical decoded strings share one instance.
                String value = new String(chars).intern();
                switch (stage) {
                case 0:
                    decoded[count++] = value;
                    // Moves past the chunk. If text remains, the next character gives the next
                    // length and decoding stays in this stage; otherwise decoding stops entirely.
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        continue outer;
                    }
                    // The first text is used up, so the second text is loaded and the following
                    // steps switch to stage 0 with its own key.
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u0011';
                    offset = -1;
                    break;
                }
                key = 69;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        // The flag and destination defaults are set after the table, so the class starts with
        // warnings echoed, level 2 and no remote sink.
        messages = decoded;
        errorsEnabled = false;
        warningsEnabled = true;
        infoEnabled = false;
        level = 2;
        consoleOnly = false;
        remoteSink = null;
    }

    /**
     * Shows the log window, creating it only on first use. Console-only and headless runs return
     * without a window, and every exception is swallowed so that this step never makes logging
     * fail.
     */
    private static void openWindow() {
        try {
            if (consoleOnly) {
                return;
            }
            if (GraphicsEnvironment.isHeadless()) {
                return;
            }
            if (frame == null) {
                frame = Messages.createFrame(
                        Messages.format(messages[50],
                                new Object[] { AppEdition.getModeLabel() }),
                        (GraphicsConfiguration) null);
                if (frame == null) {
                    return;
                }
                // 2 is WindowConstants.DISPOSE_ON_CLOSE, which releases the frame's resources when
                // it is closed.
                frame.setDefaultCloseOperation(2);
                frame.setSize(600, 400);
                frame.addWindowListener(new WindowCloseListener());
                // The result picks the layout: tabs, or a menu bar over a table. log() later tells
                // the two apart by whether tableModel is null.
                if (Compat.isAtLeast(2021, 2)) {
                    buildTabs();
                } else {
                    buildMenu();
                }
            }
            // Style and visibility are applied on every call, including when the frame already
            // exists.
            Strings.applyWindowStyle(frame);
            frame.setVisible(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * The tab order error, warning, info fixes the indexes 0, 1 and 2 that log() selects. The info
     * area starts with a formatted line carrying the mode label and build stamp, and its tab is
     * preselected.
     */
    private static void buildTabs() {
        tabs = new javax.swing.JTabbedPane();
        frame.getContentPane().add(tabs);
        errorArea = new javax.swing.JTextArea();
        tabs.add(Messages.get(messages[19]),
                new javax.swing.JScrollPane(errorArea));
        warningArea = new javax.swing.JTextArea();
        tabs.add(Messages.get(messages[69]),
                new javax.swing.JScrollPane(warningArea));
        infoArea = new javax.swing.JTextArea(Messages.format(messages[0],
                new Object[] { AppEdition.getModeLabel(), Compat.getBuildStamp() }));
        tabs.add(Messages.get(messages[65]),
                new javax.swing.JScrollPane(infoArea));
        tabs.setSelectedIndex(2);
    }

    /**
     * The four menu items must stay the first four components of the bar, because logLine casts
     * components 0 to 3 to JMenuItem and retitles them. The glue after them pushes any later
     * components to the right.
     */
    private static void buildMenu() {
        menuBar = new javax.swing.JMenuBar();
        addMenuItem(menuBar, messages[43], new FirstMenuAction());
        addMenuItem(menuBar, messages[52], new SecondMenuAction());
        addMenuItem(menuBar, messages[56], new ThirdMenuAction());
        addMenuItem(menuBar, messages[2], new FourthMenuAction());
        menuBar.add(javax.swing.Box.createHorizontalGlue());
        frame.setJMenuBar(menuBar);
        tableModel = new LogTableModel();
        logTable = new javax.swing.JTable(tableModel);
        logTable.setRowHeight(Palette.getRowHeight());
        frame.add(new javax.swing.JScrollPane(logTable));
        TableBindings.bindMouse(logTable, new RowClickHandler(null));
        TableBindings.bindKeys(logTable, new HeaderClickHandler(null));
        // Without a header only the rows show; mouse and key handling go through TableBindings.
        logTable.setTableHeader((javax.swing.table.JTableHeader) null);
        logTable.setShowGrid(false);
        TableColumnModel columns = logTable.getColumnModel();
        // Setting minimum, maximum and preferred width all to 50 pins the index column, and the
        // text column prefers 500.
        columns.getColumn(tableModel.indexColumn).setMinWidth(50);
        columns.getColumn(tableModel.indexColumn).setMaxWidth(50);
        columns.getColumn(tableModel.indexColumn).setPreferredWidth(50);
        columns.getColumn(tableModel.textColumn).setPreferredWidth(500);
        logTable.setDefaultRenderer(Color.class, new ColorCellRenderer());
        logTable.setDefaultRenderer(String.class,
                new AlignedCellRenderer(2));
    }

    private static void addMenuItem(javax.swing.JMenuBar bar, String label,
            ActionListener listener) {
        javax.swing.JMenuItem item = new javax.swing.JMenuItem(label);
        item.addActionListener(listener);
        bar.add(item);
    }

    /**
     * Parses the threshold. Text that is not an integer leaves the current level unchanged. For
     * example, "1" shows errors and warnings but mutes info.
     */
    static void setLevel(String raw) {
        try {
            level = Integer.parseInt(raw);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Core dispatch. After the optional Logger echoes and the level check, one destination is
     * tried in order: remote sink, console-only stdout, writer, headless stdout, then the window.
     * A failing console print falls through to the next destination, and a failure in the window
     * path falls back to System.err.
     */
    public static void log(LogLevel logLevel, String message) {
        if (errorsEnabled && logLevel == LogLevel.ERROR) {
            Logger.logValue(messages[62], message);
        }
        if (warningsEnabled && logLevel == LogLevel.WARNING) {
            Logger.logValue(messages[25], message);
        }
        if (infoEnabled && logLevel == LogLevel.INFO) {
            Logger.logValue(messages[67], message);
        }
        // The echoes above run before this check, so muted messages can still reach Logger.
        if (isMuted(logLevel)) {
            return;
        }
        if (remoteSink != null) {
            // Blank text, such as the newline that logLine sends on its own, is dropped. Other
            // text is trimmed and stored under the level's key, which is the same text used for
            // the tab titles.
            if (TextMerger.isBlank(message)) {
                return;
            }
            String trimmed = message.trim();
            if (logLevel == LogLevel.ERROR) {
                remoteSink.setPair(messages[19],
                        null, trimmed);
            } else if (logLevel == LogLevel.WARNING) {
                remoteSink.setPair(messages[69],
                        null, trimmed);
            } else if (logLevel == LogLevel.INFO) {
                remoteSink.setPair(messages[65],
                        null, trimmed);
            }
            return;
        }
        if (consoleOnly) {
            try {
                System.out.print(message);
                return;
            } catch (Exception ignored) {
            }
        }
        if (writer != null) {
            writer.print(message);
            return;
        }
        if (GraphicsEnvironment.isHeadless()) {
            try {
                System.out.print(message);
                return;
            } catch (Exception ignored) {
            }
        }
        try {
            // If openWindow leaves frame null, the null text areas throw and the catch below
            // prints the message to System.err.
            if (frame == null) {
                openWindow();
            }
            // In the tabbed layout each of the three levels appends to its own area and brings
            // that tab forward.
            if (tableModel == null) {
                if (logLevel == LogLevel.ERROR) {
                    errorArea.append(message);
                    tabs.setSelectedIndex(0);
                    return;
                }
                if (logLevel == LogLevel.WARNING) {
                    warningArea.append(message);
                    tabs.setSelectedIndex(1);
                    return;
                }
                if (logLevel == LogLevel.INFO) {
                    infoArea.append(message);
                    tabs.setSelectedIndex(2);
                    return;
                }
            }
            if (tableModel != null) {
                tableModel.log(logLevel, message);
            }
        } catch (Exception e) {
            try {
                System.err.print(message);
            } catch (Exception ignored) {
            }
        }
    }

    // true when the configured level hides messages of this kind
    private static boolean isMuted(LogLevel logLevel) {
        // Example: with level 1, WARNING gives 1 < 1, which is false, so it shows; INFO gives 1 <
        // 2, which is true, so it is muted.
        switch (logLevel) {
        case ERROR:
            return false;
        case WARNING:
            return level < 1;
        case INFO:
            return level < 2;
        default:
            return false;
        }
    }

    /**
     * Relabels the four menu items with translated text on every call; a relabel failure goes to
     * Logger.logException and logging still proceeds. The message and a separate newline then
     * follow, and with a remote sink the blank newline is dropped.
     */
    public static void logLine(LogLevel logLevel, String message) {
        if (menuBar != null) {
            try {
                ((JMenuItem) menuBar.getComponent(0)).setText(Translations.translate(messages[58]));
                ((JMenuItem) menuBar.getComponent(1)).setText(Translations.translate(messages[19]));
                ((JMenuItem) menuBar.getComponent(2)).setText(Translations.translate(messages[69]));
                ((JMenuItem) menuBar.getComponent(3)).setText(Translations.translate(messages[65]));
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }
        log(logLevel, message);
        log(logLevel, "\n");
    }

    /**
     * A Throwable is first logged as its simple class name and message. When
     * Logger.getCurrentName() is null that is all; otherwise its toString follows. Any other
     * message must be non-null, because toString is called on it.
     */
    public static void log(LogLevel logLevel, Object message) {
        String oldContext = Logger.getCurrentName();
        if (message instanceof Throwable) {
            Throwable ex = (Throwable) message;
            logFormatted(logLevel, messages[8],
                    new Object[] { ex.getClass().getSimpleName(), ex.getMessage() });
            if (oldContext == null) {
                return;
            }
        }
        log(logLevel, message.toString());
    }

    /**
     * message.toString() is called directly, so message must not be null.
     */
    public static void logObjectLine(LogLevel logLevel, Object message) {
        logLine(logLevel, message.toString());
    }

    /**
     * Goes through logLine, so the throwable appears via its toString rather than the
     * class-and-message form of log(LogLevel, Object).
     */
    public static void logThrowable(Throwable ex) {
        logObjectLine(LogLevel.ERROR, ex);
    }

    public static void logNewline(LogLevel logLevel) {
        log(logLevel, "\n");
    }

    /**
     * A null format yields an empty message; otherwise args fill the placeholders through
     * String.format.
     */
    public static void logFormatted(LogLevel logLevel, String format,
            Object... args) {
        log(logLevel, format == null ? "" : String.format(format, args));
    }

    /** Reports a problem, the arguments put into the message's placeholders. */
    public static void report(String message, LogArg... args) {
        // The cast passes the array as the varargs list itself, so each LogArg fills one
        // placeholder instead of the whole array filling the first.
        logFormatted(LogLevel.WARNING, message, (Object[]) args);
    }

    public static void logError(String message) {
        logLine(LogLevel.ERROR,
                Messages.format(messages[40], message));
    }

    /**
     * Pattern shared by the report helpers: sendEvent records an event and returns true when a
     * remote sink exists; otherwise the message is formatted and logged locally as an error line.
     */
    public static void logUnknownKey(String key) {
        if (!sendEvent(ReportType.UNKNOWN_KEY, messages[27], key)) {
            logLine(LogLevel.ERROR, Messages.format(messages[18], key));
        }
    }

    public static void logInvalidValue(String value) {
        logLine(LogLevel.ERROR, Messages.format(messages[35], value));
    }

    /**
     * With a topic, logs the topic's name and detail as a pair, and also reports a bad format only
     * when a current name is set. Without a topic, only the bad-format report is made.
     */
    public static void logSource(Topic topic, String detail) {
        String oldContext = Logger.getCurrentName();
        if (topic != null) {
            logPair(topic.getName(), detail);
            if (oldContext == null) {
                return;
            }
        }
        logBadFormat(detail);
    }

    public static void logPair(String nodeName, String qualifier) {
        // Name and qualifier are joined with no separator before formatting.
        logLine(LogLevel.ERROR,
                Messages.format(messages[71], nodeName + "" + qualifier));
    }

    public static void logBadFormat(String detail) {
        if (!sendEvent(ReportType.BAD_FORMAT, messages[53], detail)) {
            logLine(LogLevel.ERROR, Messages.format(messages[1], detail));
        }
    }

    /**
     * A blank detail omits the detail line and a negative count omits the count line. For example,
     * count 0 still prints, but count -1 does not.
     */
    public static void logWarningCount(String message, String detail, int count) {
        logLine(LogLevel.WARNING, Messages.format(messages[4], message));
        if (!TextMerger.isBlank(detail)) {
            logFormatted(LogLevel.WARNING, messages[70], detail);
        }
        if (count >= 0) {
            logFormatted(LogLevel.WARNING, messages[20], Messages.get(messages[72]), String.valueOf(count));
        }
    }

    public static void logWarningForItem(String message, NamedItem item, int count) {
        logLine(LogLevel.WARNING, Messages.format(messages[4], message));
        if (item != null) {
            logFormatted(LogLevel.WARNING, messages[20], Messages.get(messages[64]), item.toString());
        }
        if (count >= 0) {
            logFormatted(LogLevel.WARNING, messages[20], Messages.get(messages[72]), String.valueOf(count));
        }
    }

    /**
     * Uses its own heading and label messages for aliases, with the same count gate as the other
     * warning helpers.
     */
    public static void logWarningForAlias(String message, Alias alias, int count) {
        logLine(LogLevel.WARNING, Messages.format(messages[61], message));
        if (alias != null) {
            logFormatted(LogLevel.WARNING, messages[32], Messages.get(messages[51]), alias.toString());
        }
        if (count >= 0) {
            logFormatted(LogLevel.WARNING, messages[20], Messages.get(messages[31]), String.valueOf(count));
        }
    }

    public static void logNotFound(String key) {
        if (!sendEvent(ReportType.NOT_FOUND, messages[47], key)) {
            logLine(LogLevel.ERROR, Messages.format(messages[28], key));
        }
    }

    /**
     * Only the first report of each key gets through. A repeat is dropped even when the first
     * report went to the remote sink.
     */
    public static void logDuplicateKey(String key) {
        if (reportedKeys.add(key)) {
            if (!sendEvent(ReportType.DUPLICATE_KEY, messages[36], key)) {
                logLine(LogLevel.ERROR, Messages.format(messages[26], key));
            }
        }
    }

    public static void logDuplicateName(String key) {
        if (reportedNames.add(key)) {
            if (!sendEvent(ReportType.DUPLICATE_NAME, messages[44], key)) {
                logLine(LogLevel.ERROR, Messages.format(messages[14], key));
            }
        }
    }

    /**
     * The path warning is logged on every call with a non-blank path. The name error shares
     * reportedNames with logDuplicateName, so it appears only if neither method has reported this
     * key.
     */
    public static void logPathWarning(String key, String path) {
        if (!TextMerger.isBlank(path)) {
            logFormatted(LogLevel.WARNING, messages[34], path, key);
        }
        if (reportedNames.add(key)) {
            if (!sendEvent(ReportType.DUPLICATE_NAME, messages[45], key)) {
                logLine(LogLevel.ERROR, Messages.format(messages[17], key));
            }
        }

    }

    public static void logFailure(String detail) {
        logLine(LogLevel.ERROR, Messages.format(messages[33], detail));
    }

    public static void logWarningOnce(String key) {
        if (reportedWarnings.add(key)) {
            logLine(LogLevel.WARNING, Messages.format(messages[73], key));
        }
    }

    public static void logRejected(String key) {
        if (!sendEvent(ReportType.REJECTED, messages[15], key)) {
            logLine(LogLevel.ERROR, Messages.format(messages[11], key));
        }
    }

    /**
     * 45 is the character code of '-': keys that already contain a hyphen are skipped, and all
     * others are reported.
     */
    public static void logMissingDash(String key) {
        if (key.indexOf(45) >= 0) {
            return;
        }
        if (!sendEvent(ReportType.MISSING_DASH, messages[16], key)) {
            logLine(LogLevel.ERROR, Messages.format(messages[37], key));
        }
    }

    public static void logUnsupported(String feature) {
        logLine(LogLevel.ERROR, Messages.format(messages[54], feature));
    }

    /**
     * Logs a heading, then an IniSection's name and key/value lines. With a current name set, only
     * the first attribute prints before returning; without one, all attributes print and
     * node.toString() is skipped. Nodes that are not IniSection go through toString, so node must
     * not be null.
     */
    public static void logDetails(String message, Node node) {
        String oldContext = Logger.getCurrentName();
        logLine(LogLevel.ERROR, Messages.format(messages[12], message));
        if (node instanceof IniSection) {
            IniSection section = (IniSection) node;
            logLine(LogLevel.ERROR, node.getNodeName());
            for (Map.Entry<?, ?> entry : section.getAttributes().entrySet()) {
                // The casts require the attribute map to hold String keys and values; anything
                // else throws ClassCastException.
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                logFormatted(LogLevel.ERROR, messages[7], key, value);
                if (oldContext != null) {
                    return;
                }
            }
            if (oldContext == null) {
                return;
            }
        }

        logLine(LogLevel.ERROR, node.toString());
    }

    public static void logDuplicateValue(String key) {
        if (reportedValues.add(key)) {
            if (!sendEvent(ReportType.DUPLICATE_VALUE, messages[42], key)) {
                logLine(LogLevel.ERROR, Messages.format(messages[63], key));
            }
        }
    }

    public static void logDuplicatePath(String key) {
        if (reportedPaths.add(key)) {
            if (!sendEvent(ReportType.DUPLICATE_PATH, messages[29], key)) {
                logLine(LogLevel.ERROR, Messages.format(messages[41], key));
            }
        }
    }

    public static void logDuplicateType(String key) {
        if (reportedTypes.add(key)) {
            if (!sendEvent(ReportType.DUPLICATE_TYPE, messages[21], key)) {
                logLine(LogLevel.ERROR, Messages.format(messages[49], key));
            }
        }
    }

    /**
     * With a topic, logs a pair error and, only when a current name is set, also the new-value
     * line. Without a topic, only the new-value line is logged.
     */
    public static void logSourceLine(Topic topic, String detail) {
        String oldContext = Logger.getCurrentName();
        if (topic != null) {
            logPairError(topic.getName(), detail);
            if (oldContext == null) {
                return;
            }
        }

        logNewValue(detail);
    }

    /**
     * Deduplicated by qualifier alone, so the same qualifier under another node name is not
     * reported again. The set is also shared with logNewValue.
     */
    public static void logPairError(String nodeName, String qualifier) {
        if (reportedPairs.add(qualifier)) {
            logLine(LogLevel.ERROR, Messages.format(messages[10],
                    nodeName + "" + qualifier));
        }

    }

    private static void logNewValue(String detail) {
        if (reportedPairs.add(detail)) {
            logLine(LogLevel.ERROR, Messages.format(messages[22], detail));
        }

    }

    public static void logUnhandled(String key) {
        if (!sendEvent(ReportType.UNHANDLED, messages[30], key)) {
            logLine(LogLevel.ERROR, Messages.format(messages[60], key));
        }
    }

    public static void logTodo(String message) {
        logLine(LogLevel.ERROR, Messages.format(messages[9], message));
    }

    public static void logMessage(String detail) {
        logLine(LogLevel.ERROR, Messages.format(messages[13], detail));
    }

    public static void logDuplicateCode(String key) {
        if (reportedCodes.add(key)) {
            if (!sendEvent(ReportType.DUPLICATE_CODE, messages[5], key)) {
                logLine(LogLevel.ERROR, Messages.format(messages[68], key));
            }
        }
    }

    public static void logDuplicateTag(String key) {
        if (reportedTags.add(key)) {
            if (!sendEvent(ReportType.DUPLICATE_TAG, messages[55], key)) {
                logLine(LogLevel.ERROR, Messages.format(messages[74], key));
            }
        }
    }

    public static void logLegacy(String key) {
        logLine(LogLevel.ERROR, Messages.format(messages[23], key));
    }

    /**
     * Goes straight to Logger.logText, bypassing the level check, the remote sink and the window,
     * and reports each tag once.
     */
    public static void logDuplicateFile(String tag) {
        if (reportedFiles.add(tag)) {
            Logger.logText(Messages.format(messages[57], tag));
        }
    }

    /**
     * Sums getBatchCount over non-null statements and logs the label and total at INFO. For
     * example, counts 3 and 4 with a null between them give 7. When a current name is set and at
     * least one statement is passed, it returns without logging.
     */
    public static void logTotal(String label, BatchStatement... statements) {
        String oldContext = Logger.getCurrentName();
        int total = 0;

        for (BatchStatement statement : statements) {
            if (oldContext != null) {
                return;
            }

            if (statement != null) {
                total += statement.getBatchCount();
            }
        }

        logFormatted(LogLevel.INFO, messages[39], label, Integer.valueOf(total));
    }

    public static boolean isConsoleOnly() {
        return consoleOnly;
    }

    public static boolean hasWriter() {
        return writer != null;
    }

    /**
     * With no current name, prints a short cycle of sample nodes at INFO, skipping the whole call
     * if any sample is a root node. The cycle is printed once per distinct set of first, second
     * and last sample. samples must be non-empty, because samples.get(0) is read below.
     */
    public static void logSamples(List<? extends GraphNode> samples) {
        String oldContext = Logger.getCurrentName();
        Iterator<? extends GraphNode> iterator = samples.iterator();

        while (true) {
            if (iterator.hasNext()) {
                GraphNode node = iterator.next();
                boolean rootNode = node.isRootNode();
                if (oldContext != null) {
                    break;
                }
                if (rootNode) {
                    return;
                }
                continue;
            }
            // Builds the repeat key from the first, second and last samples. A one-element list
            // throws at get(1), which is caught, leaving only the first sample in the key.
            try {
                lastKeys.clear();
                lastKeys.add(samples.get(0));
                lastKeys.add(samples.get(1));
                lastKeys.add(samples.get(samples.size() - 1));
            } catch (Exception ignored) {
            }
            break;
        }

        if (seenKeySets.contains(lastKeys)) {
            return;
        }

        ArrayList<GraphNode> shown;
        // Fewer than four samples are shown in full; longer lists show the first, second and last.
        if (samples.size() < 4 && oldContext == null) {
            shown = new ArrayList<>(samples);
        } else {
            shown = new ArrayList<>();
            shown.add(samples.get(0));
            shown.add(samples.get(1));
            shown.add(samples.get(samples.size() - 1));
        }

        // The first sample is added again to close the cycle. The duplicate doesn't change the key
        // set, so the stored set matches lastKeys. Example: A,B,C,D,E shows A,B,E,A and stores
        // {A,B,E}.
        shown.add(samples.get(0));
        // A fresh set is stored because lastKeys is cleared and refilled on the next call.
        java.util.Set<GraphNode> keySet = new HashSet<>(shown);
        seenKeySets.add(keySet);
        StringBuilder text = new StringBuilder(messages[6] == null ? "" : messages[6]);

        for (int index = 0; index < shown.size(); ++index) {
            if (oldContext != null) {
                return;
            }

            if (index > 0) {
                text.append(messages[59]);
            }

            GraphNode node = shown.get(index);
            String name = node.getNodeName();
            // Nodes with an empty name fall back to toString.
            if (name.isEmpty()) {
                name = node.toString();
            }
            text.append(name);

            // After the second entry, messages[48] marks that samples were skipped. Five samples
            // give 6 > 4, so it is added; three samples give 4 > 4, so it is not.
            if (index == 1 && samples.size() + 1 > shown.size()) {
                text.append(messages[48]);
            }
        }

        logLine(LogLevel.INFO, text.toString());
    }

    /**
     * Re-applies the current look and feel to the whole window, restores the palette row height on
     * the table, and resizes the frame to its contents. It does nothing before a frame exists.
     */
    public static void refreshLayout() {
        if (frame == null)
            return;
        SwingUtilities.updateComponentTreeUI(frame);
        if (logTable != null)
            logTable.setRowHeight(Palette.getRowHeight());
        frame.pack();
    }

    public static ConfigNode getRemoteSink() {
        return remoteSink;
    }

    /**
     * Returns false when there is no remote sink, so the caller logs locally. Otherwise it appends
     * a map holding type, name and detail to the sink's event list, first creating and attaching a
     * list node when none is found, and returns true.
     */
    public static boolean sendEvent(int type, String name, String detail) {
        if (remoteSink == null) {
            return false;
        }
        ConfigNode events = remoteSink.getNode(messages[66]);
        if (events == null) {
            events = ConfigNode.newListNode();
            remoteSink.setValue(messages[3], events);
        }
        ConfigNode event = ConfigNode.newMapNode();
        event.setInt(messages[24], type);
        event.setValue(messages[38], name);
        event.setValue(messages[46], detail);
        events.add(event);
        return true;
    }

    /**
     * Replaces the shared frame and returns the argument, so the call can be used inline.
     */
    static JFrame setFrame(JFrame frame) {
        AppLogger.frame = frame;
        return frame;
    }

    static LogTableModel getTableModel() {
        return tableModel;
    }

    static JFrame getFrame() {
        return frame;
    }
}
