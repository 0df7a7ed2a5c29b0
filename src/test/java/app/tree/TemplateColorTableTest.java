package app.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A rich-text template with a colour table, exported the way MainWindow2.copyRecentFile does it. */
class TemplateColorTableTest {

    @TempDir
    File dir;

    @Test
    void richTextTemplateIsCopiedWithItsControlWordsAndColourTable() throws Exception {
        Session session = new Session(null, false, null);
        File template = new File(dir, "assets.rtf");
        String rtf = "{\\rtf1\\ansi{\\colortbl;\\red255\\green0\\blue0;}\n\\pard Caf\\'e9 {\\b bold} \\{x\\}\\par}";
        Files.write(template.toPath(), rtf.getBytes(StandardCharsets.ISO_8859_1));
        File target = FileExporter.targetFile(template, new File(dir, "out"));
        assertEquals("out.rtf", target.getName());
        FileExporter.export(null, session, template, target, "rtf");
        // no block of commands in it (their marker is a hidden name): text, control words, hex characters,
        // escaped braces and the colour table pass through unchanged
        assertArrayEquals(rtf.getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(target.toPath()));
    }
}
