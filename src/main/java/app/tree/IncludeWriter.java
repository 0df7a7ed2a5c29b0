package app.tree;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Writes the text of the file that the tag names, each $name$ in it replaced by the value of the
 * template variable of that name.
 */
public class IncludeWriter {

    private static final String FILE = null;
    private final ReportContext context;
    private final Map<String, String> variables;

    public IncludeWriter(ReportContext context, Map<String, String> variables) {
        this.context = context;
        this.variables = variables;
    }

    public void write() {
        String name = context.getSetting(FILE);
        if (name == null) name = context.getSection().getValue();
        if (name == null || name.isEmpty()) return;
        String text;
        try {
            text = new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            AppLogger.logLine(LogLevel.ERROR, name + ": " + e.getMessage());
            return;
        }
        for (Map.Entry<String, String> entry : variables.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                text = text.replace('$' + entry.getKey() + '$', entry.getValue());
            }
        }
        context.writeText(text);
    }
}
