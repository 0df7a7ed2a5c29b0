package app.tree;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JFrame;

public class FileExporter extends TemplateProcessor {

    private TreePrinter printStream;
    private ReportOutput writer;

    public FileExporter(Session sess, File inputFile, File outputFile) {
        super(sess, inputFile, outputFile);

        int flag = ReportContext.readBaseFlag();

        for (ItemChild child : sess.getPreferences().getItems()) {
            String itemKey = child.getKey();
            String exportKeyPrefix = strings[13];
            String key = exportKeyPrefix + itemKey;
            String value = child.getValue();
            variables.put(key, value);
            if (flag == 0) break;
        }
    }

    /** The file to write to: the one chosen, given the template's extension where it has none. */
    public static File targetFile(File template, File chosen) {
        String name = chosen.getName();
        String templateName = template.getName();
        int dot = templateName.lastIndexOf('.');
        if (name.indexOf('.') >= 0 || dot <= 0) return chosen;
        return new File(chosen.getParentFile(), name + templateName.substring(dot));
    }

    /**
     * Writes the report that the template describes for the document to the target file: a
     * rich-text template (one with a colour table) is copied with its tags filled in, any other
     * template is processed tag by tag.
     */
    public static void export(JFrame frame, Session document, File template, File target, String kind)
            throws Exception {
        if (RICH_TEXT.equalsIgnoreCase(kind)) {
            new ColorTableWriter(document, template, target).convert(null);
        } else {
            new FileExporter(document, template, target).export(null);
        }
    }

    private static final String RICH_TEXT = "rtf";

    public void export(Map<String, String> extraVars) throws Exception {
        int flag = ReportContext.readBaseFlag();

        try {
            if (extraVars != null) variables.putAll(extraVars);
        } catch (Exception e) {
            throw e;
        }

        Emitter emitter = null;

        try {
            AppLogger.logLine(LogLevel.INFO, strings[11] + inputFile.getName());
            source.getViewHandler().refresh();

            IniSection section = ConfigLoader.loadFile(inputFile).findElement(strings[15]);
            if (section == null) return;

            String formatKey = strings[8];
            String defaultFormat = strings[2];
            String formatType = section.getAttributeOrDefault(formatKey, defaultFormat);

            String printerFormat = strings[0];
            String outputFormat = strings[3];
            ReportContext context;

            if (formatType != null && formatType.equalsIgnoreCase(printerFormat)) {
                FileOutputStream fileOut = new FileOutputStream(outputFile);
                String encoding = strings[12];
                OutputStreamWriter osw = new OutputStreamWriter(fileOut, encoding);
                PrintWriter pw = new PrintWriter(osw, true);
                emitter = new HtmlOutput(pw);
                String header = strings[1];
                emitter.writeHeader(header);

                PrintStream ps = new PrintStream(fileOut, true);
                printStream = new TreePrinter(ps);

                context = new ReportContext(source, printStream, variables);
            } else if (formatType != null && formatType.equalsIgnoreCase(outputFormat)) {
                String encoding = strings[9];
                PrintWriter pw = new PrintWriter(outputFile, encoding);
                try {
                    WriterUtil.writeEncodingHeader(pw, encoding);
                    writer = new ReportOutput(pw, source);
                    String sepKey = strings[10];
                    if (section.hasAttribute(sepKey)) {
                        char sepChar = section.getAttribute(strings[4]).charAt(0);
                        writer.setSeparator(sepChar);
                    }
                } catch (Exception e) {
                    throw e;
                }

                context = new ReportContext(source, writer, variables);
                if (flag == 0) {
                    AppLogger.logLine(LogLevel.ERROR,
                            Messages.formatMessage(strings[14], formatType));
                    return;
                }
            } else {
                AppLogger.logLine(LogLevel.ERROR,
                        Messages.formatMessage(strings[14], formatType));
                return;
            }

            processChildren(context, section);
            if (outputFile != null) {
                AppLogger.logLine(LogLevel.INFO,
                        strings[7] + outputFile.getName());
            }
        } catch (ParseException2 pe) {
            ErrorDialogs.reportErrorFrom(source, inputFile.getName(), pe);
        } finally {
            // failures while closing the outputs are ignored
            try {
                try {
                    if (emitter != null) emitter.finish();
                } catch (Exception e) {
                    throw e;
                }
                try {
                    if (writer != null) writer.getWriter().close();
                } catch (Exception e) {
                    throw e;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    void emit(String text) {
        if (printStream != null) {
            printStream.printEscaped(text);
        }
        if (writer != null) {
            writer.print(text);
        }
    }

    @Override
    void logMessage(String message) {
        if (printStream != null) {
            printStream.printBreak();
            printStream.printTitle(message);
        }
        if (writer != null) {
            writer.endLine();
            writer.print(message);
            writer.endLine();
        }
    }

    @Override
    void flush() {
        if (printStream != null) {
            printStream.printBreak();
        }
        if (writer != null) {
            writer.endLine();
        }
    }

    @Override
    void finish() {
        int flag = ReportContext.readBaseFlag();
        ArrayList<String> wildcardList = new ArrayList<>();

        NamedItem nullEntry = LookupRegistry.getNullEntry();
        for (NamedItem item : source.getSelectedList()) {
            if (flag == 0) return;
            boolean skip = AppEdition.isStandard() && item != nullEntry;
            if (skip && flag != 0) continue;
            wildcardList.add(item.getDisplayText());
            if (flag == 0) break;
        }

        writeItems(wildcardList);
    }

    @Override
    void reset() {
        int flag = ReportContext.readBaseFlag();
        ArrayList<String> enabledList = new ArrayList<>();
        for (Alias alias : source.getJournal().getAliases()) {
            if (flag == 0) return;
            if (alias.isEnabled()) {
                enabledList.add(alias.toString());
            }
            if (flag == 0) break;
        }
        writeItems(enabledList);
    }

    @Override
    void close2() {
        ArrayList<String> modeNames = new ArrayList<>();
        ApiLevel[] levels = ApiLevel.MATURITY_05;
        int flag = ReportContext.readBaseFlag();
        for (ApiLevel level : levels) {
            modeNames.add(level.describe(source));
            if (flag == 0) return;
            if (flag == 0) break;
        }
        writeItems(modeNames);
    }

    @Override
    void begin() {
        int flag = ReportContext.readBaseFlag();
        ArrayList<String> formatList = new ArrayList<>();

        int count = RatingLevel.levelCount();
        while (count-- > 0) {
            String key = strings[6];
            int level = count;
            String name = strings[5] + level;
            String formatted = String.format(key, level, Messages.localize(name));
            formatList.add(formatted);
            if (flag == 0) return;
            if (flag == 0) break;
        }

        writeItems(formatList);
    }

    private void writeItems(ArrayList<String> items) {
        int flag = ReportContext.readState();

        if (printStream != null) {
            ColorTableWriter.writeList(printStream, items);
        }
        if (writer != null) {
            for (String item : items) {
                writer.print(item);
                writer.endLine();
                if (flag != 0) break;
            }
        }
    }

    private static final String[] strings;

    // decodes the string table used by this class
    static {
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0003';
        int position = -1;
        int key = 60;
        boolean secondPart = false;
        while (length > 0) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < length) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            partLength = '\u0014';
            position = -1;
            key = 56;
            secondPart = true;
        }
        strings = decoded;
    }
}
