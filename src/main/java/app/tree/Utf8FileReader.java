/*
 * Reader that decodes a file as UTF-8 and returns the file's path from toString, so code that
 * prints the reader names the file.
 */
package app.tree;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file as UTF-8; its string form is the file's path, which messages about its content name.
 */
public class Utf8FileReader extends InputStreamReader {

    private final File file;

    public Utf8FileReader(File file) throws IOException {
        // The FileInputStream opened here is closed when this reader is closed.
        super(new FileInputStream(file), StandardCharsets.UTF_8);
        this.file = file;
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
