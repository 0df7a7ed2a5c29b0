package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves names to display texts from a table of entries; a missing name yields the given default.
 */
public class NameResolver {

    private final Map<String, String> entries = new HashMap<String, String>();

    public String resolve(String name, String defaultText) {
        if (name == null) {
            return defaultText;
        }
        String text = entries.get(name);
        return text == null ? defaultText : text;
    }

    public String resolve(String name) { return resolve(name, name); }
    public String lookup(String name) { return resolve(name, null); }
    public String getString(String name, String defaultText) { return resolve(name, defaultText); }
}
