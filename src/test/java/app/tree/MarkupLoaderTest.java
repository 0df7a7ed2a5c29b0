/*
 * Loads the same markup from a file, from a stream and as bare bytes through ConfigLoader, and
 * compares the non-empty text children each root ends up with.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ConfigLoader reads markup through SourceReader, HtmlLexer and BlockParser into a node tree.
 * The lexer's tag texts are hidden, so every tag is read as a declaration and skipped: the text between
 * the tags is what comes back, as the root's IniText children.
 */
class MarkupLoaderTest {

    /**
     * Walks the root's children by sibling links, requires every one to be an IniText, and drops
     * empty values so that only real text is compared.
     */
    private static List<String> texts(IniSection root) {
        List<String> out = new ArrayList<>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            assertTrue(n instanceof IniText);
            if (!n.getValue().isEmpty()) out.add(n.getValue());
        }
        return out;
    }

    @Test
    void loadsTheTextOfAFileAndOfAStream(@TempDir Path dir) throws Exception {
        // The expected texts come back trimmed ("first line", without its indent). The br between
        // the two lines leaves them as separate children.
        String xml = "<notes kind=\"a b\">\n  first line\n  <br>\n  second line\n</notes>";
        File file = dir.resolve("notes.xml").toFile();
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));

        IniSection fromFile = ConfigLoader.loadFile(file);
        assertEquals(List.of("first line", "second line"), texts(fromFile));
        // The root's value joins its children's texts with no separator: "first line" + "second
        // line".
        assertEquals("first linesecond line", fromFile.getValue());

        // loadStream takes a name along with the stream, and must yield the same texts as reading
        // the file.
        IniSection fromStream = ConfigLoader.loadStream("notes.xml",
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(texts(fromFile), texts(fromStream));
        // Bytes holding no tags give a single text child.
        assertEquals(List.of("plain"), texts(ConfigLoader.loadBytes("plain".getBytes(StandardCharsets.UTF_8))));
    }
}
