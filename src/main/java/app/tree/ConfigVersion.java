/*
 * Loads a named XML document, trying the class path first and a file second, into maps keyed by
 * key name. The nesting goes into rootKeys and one child list per key; labels, defaults, link
 * flags and notes sit in parallel maps. Lookups by key return these values with fallbacks for
 * missing entries. Keys form one namespace across the whole tree, so a name met a second time
 * keeps the later attributes and gets a fresh, empty child list.
 */
package app.tree;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A property document read by name: a tree of keys, each with a label, a note, a default value and whether it
 * links elsewhere. Reports list the keys of a group with their labels; the property editor shows the tree.
 * Its XML: a root element with a name attribute holding nested key elements (attributes name, label,
 * default, link; a note child element).
 */
public class ConfigVersion {

    private final String name;
    private final List<String> rootKeys = new ArrayList<String>();
    /**
     * A LinkedHashMap, so getKeys returns keys in document order; each key is put before its
     * children are read, which places parents first.
     */
    private final Map<String, List<String>> children = new LinkedHashMap<String, List<String>>();
    private final Map<String, String> labels = new HashMap<String, String>();
    private final Map<String, String> notes = new HashMap<String, String>();
    private final Map<String, String> defaults = new HashMap<String, String>();
    private final Map<String, Boolean> links = new HashMap<String, Boolean>();

    /**
     * Private, so instances come only from parse, which fills the maps before returning.
     */
    private ConfigVersion(String name) {
        this.name = name;
    }

    /** @return whether a document of that name can be read; a null name names none */
    public static boolean has(String source) {
        // Only locates the document without parsing it, so a true result does not promise that
        // load will succeed.
        return locate(source) != null;
    }

    public static ConfigVersion load(String source) throws DocumentException {
        return parse(source);
    }

    /** Reads the document of that name from the class path or, failing that, from a file. */
    public static ConfigVersion parse(String source) throws DocumentException {
        URL url = locate(source);
        if (url == null) {
            // String.valueOf keeps the message non-null; a null source gives the text "null".
            throw new DocumentException(String.valueOf(source));
        }
        try (InputStream in = url.openStream()) {
            // The root element's own name attribute becomes the document name, and an absent
            // attribute gives "".
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            ConfigVersion document = new ConfigVersion(root.getAttribute("name"));
            // A null parent key marks the top level, so those keys go into rootKeys.
            document.readKeys(root, null);
            return document;
        } catch (Exception e) {
            // Any failure while opening or parsing, including I/O and parser errors, is wrapped
            // with its cause.
            throw new DocumentException(source, e);
        }
    }

    private static URL locate(String source) {
        if (source == null || source.length() == 0) {
            return null;
        }
        // The class-path lookup is always absolute, so "a/b.xml" and "/a/b.xml" resolve to the
        // same resource.
        URL url = ConfigVersion.class.getResource(source.startsWith("/") ? source : "/" + source);
        if (url != null) {
            return url;
        }
        // The fallback path is a plain File, so a relative name resolves against the working
        // directory.
        File file = new File(source);
        try {
            // Only regular files count; a directory or missing path gives null.
            return file.isFile() ? file.toURI().toURL() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void readKeys(Element parent, String parentKey) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct child elements named "key" are read, so a key nested inside any other
            // element is never reached.
            if (!(n instanceof Element) || !"key".equals(n.getNodeName())) {
                continue;
            }
            Element e = (Element) n;
            // A missing name attribute gives "" as the key; the parent's child list always exists
            // here, because each key is put into children before its own children are read.
            String key = e.getAttribute("name");
            (parentKey == null ? rootKeys : children.get(parentKey)).add(key);
            children.put(key, new ArrayList<String>());
            labels.put(key, e.getAttribute("label"));
            // DOM's getAttribute returns "" for a missing attribute, so read keys have "" rather
            // than null as their label and default.
            defaults.put(key, e.getAttribute("default"));
            // Only "true", in any case, gives true; a missing attribute reads as "" and gives
            // false.
            links.put(key, Boolean.valueOf(e.getAttribute("link")));
            for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                if ("note".equals(c.getNodeName())) {
                    // Only direct note children are used; when there are several, the last one
                    // wins, and getTextContent includes the text of any nested elements.
                    notes.put(key, c.getTextContent());
                }
            }
            readKeys(e, key);
        }
    }

    public String getName() {
        return name;
    }

    public boolean isEmpty() {
        // True when the document had no key elements at all.
        return children.isEmpty();
    }

    /** @return every key, parents before their children */
    public List<String> getKeys() {
        return new ArrayList<String>(children.keySet());
    }

    public List<String> getRootKeys() {
        return rootKeys;
    }

    public List<String> getChildKeys(String key) {
        List<String> keys = children.get(key);
        // An unknown key gives an empty immutable list, while a known key returns its live list.
        return keys == null ? Collections.<String>emptyList() : keys;
    }

    public int countChildren(String key) {
        return getChildKeys(key).size();
    }

    /** @return the key's label, the key itself where it has none */
    public String getLabel(String key) {
        String label = labels.get(key);
        // Both a missing label and an empty one fall back to the key, so label="" shows the key
        // name.
        return label == null || label.length() == 0 ? key : label;
    }

    public String getNote(String key) {
        // Null when the key had no note element.
        return notes.get(key);
    }

    public String getDefault(String key) {
        return defaults.get(key);
    }

    public boolean hasLink(String key) {
        // Unknown keys and keys without link="true" both give false.
        return Boolean.TRUE.equals(links.get(key));
    }
}
