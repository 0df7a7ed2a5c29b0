/*
 * Loads a key-to-target table once, from a file or a URL, and answers lookups from it.
 */
package app.tree;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** An index of help targets (key = target), read from a properties file or from a web address. */
class PropertiesIndex {
    private final Properties entries = new Properties();

    private PropertiesIndex(InputStream in) throws IOException {
        // Read as UTF-8 through a reader, not the ISO-8859-1 Properties.load uses on a raw stream;
        // the try closes the reader, and with it the stream, even when loading fails.
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            entries.load(reader);
        }
    }

    static PropertiesIndex load(File file) throws IOException {
        return new PropertiesIndex(new FileInputStream(file));
    }

    static PropertiesIndex load(URL url) throws IOException {
        return new PropertiesIndex(url.openStream());
    }

    /** The target of {@code key}; null when the key is absent (or null). */
    String lookup(String key) {
        // The null check is needed because Properties throws on a null key.
        return key == null ? null : entries.getProperty(key);
    }
}
