/*
 * Parses a small XML file with DocumentParser, with a handler registered for the path ".doc.e",
 * and checks the map it returns. LinkReader is then tried on the same file and on one that does
 * not exist.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DocumentParser reads a file through HtmlLexer into EventSink events. The lexer's tag texts
 * are hidden, so no entry opens and no path handler fires; the text read outside entries is the result.
 * LinkReader reads a link file line by line (its markers are hidden) and gives null for a file it cannot read.
 */
class MarkupEventsTest {

    @Test
    void parsesTheDocumentTextIntoTheResult(@TempDir Path dir) throws Exception {
        File file = dir.resolve("doc.xml").toFile();
        // The input mixes an attribute, a comment and two e elements split by a newline.
        Files.write(file.toPath(), "<doc a=\"1\"><!-- c --><e>first</e>\n<e>second</e></doc>".getBytes(StandardCharsets.UTF_8));
        DocumentParser parser = new DocumentParser();
        // The anonymous handler overrides nothing, so only the interface's default methods run.
        parser.registerHandler(".doc.e", new ParserHandler() { });

        Object result = parser.parse(file);
        // The result is cast to a Map, and the only check is that some value equals "second". The
        // whole result is printed on failure.
        assertTrue(((Map<?, ?>) result).containsValue("second"), String.valueOf(result));

        assertNotNull(LinkReader.readFile(file));
        // A file that does not exist gives null rather than an exception.
        assertNull(LinkReader.readFile(dir.resolve("missing.txt").toFile()));
    }
}
