package app.tree;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The macros a template defines, by name (the name attribute is hidden: none is found); a macro's body is the defining tag. */
public class HandlerRegistry {

    private static final String NAME = null;
    private final Map<String, Node> macros = new HashMap<>();
    private final Map<String, File> origins = new HashMap<>();

    /** The macro that the calling tag names, or null where none is defined. */
    public Node lookup(IniSection call) {
        String name = call.getAttribute(NAME);
        return name == null ? null : macros.get(name);
    }

    public void register(IniSection definition, File source) {
        String name = definition.getAttribute(NAME);
        if (name == null) return;
        macros.put(name, definition);
        origins.put(name, source);
    }
}
