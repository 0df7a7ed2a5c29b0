package app.tree;

import java.util.ArrayList;
import java.util.List;

/** Reads the names a tag lists in its text, one a line or comma-separated. */
public class NameListReader {

    private final ReportContext context;

    public NameListReader(ReportContext context) {
        this.context = context;
    }

    public List<String> readList() {
        List<String> names = new ArrayList<>();
        String text = context.getSection() == null ? null : context.getSection().getValue();
        if (text == null) return names;
        for (String name : text.split("[,\\n]")) {
            if (!name.trim().isEmpty()) names.add(name.trim());
        }
        return names;
    }
}
