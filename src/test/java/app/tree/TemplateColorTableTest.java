/*
 * Writes a small rich-text template into a temporary folder and runs the navigator's recent-list
 * action through ReportsAssetsTest.runFromWindow, answering its two prompts with the template name
 * and an output name. It then compares the output file byte for byte with the template and checks
 * that the template was added to the recent list.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A rich-text template with a colour table, chosen in the navigator's template entry and exported through it. */
class TemplateColorTableTest {

    @TempDir
    File dir;

    @Test
    void richTextTemplateIsCopiedWithItsControlWordsAndColourTable() throws Exception {
        String rtf = "{\\rtf1\\ansi{\\colortbl;\\red255\\green0\\blue0;}\n\\pard Caf\\'e9 {\\b bold} \\{x\\}\\par}";
        // ISO-8859-1 is used for both the write and the read, so each char is exactly one byte and
        // the array comparison is exact.
        Files.write(new File(dir, "assets.rtf").toPath(), rtf.getBytes(StandardCharsets.ISO_8859_1));
        // the template is chosen, then the file to write; a name without extension gets the template's
        String out = ReportsAssetsTest.runFromWindow(dir, window -> () -> new RecentListAction(window).actionPerformed(null),
                2, "assets.rtf", "out");
        assertTrue(out.isEmpty(), "the chosen name alone is not written");
        // no block of commands in it (their marker is a hidden name): text, control words, hex characters,
        // escaped braces and the colour table pass through unchanged
        assertArrayEquals(rtf.getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(new File(dir, "out.rtf").toPath()));
        // The template file, not the output file, must now be a recent-list entry; contains
        // depends on RecentEntry equality for two entries built on the same path.
        assertTrue(Messages.getRecentList().entries().contains(new RecentEntry(new File(dir, "assets.rtf"))));
    }
}
