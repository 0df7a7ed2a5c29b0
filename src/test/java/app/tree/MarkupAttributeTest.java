/*
 * Writes a two-line settings file, reads it with IniParser.parseFile, and checks the attribute
 * lookups on the element node and on its text child.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Node's attribute getter getAttributeOrDefault (and the typed getters built on getAttribute)
 * on the nodes a settings file is read into: a present value, the caller's default for an absent or
 * unreadable one, and a text node that has no attributes.
 */
class MarkupAttributeTest {

    @Test
    void readsAttributesWithDefaults(@TempDir Path dir) throws Exception {
        File file = dir.resolve("set.ini").toFile();
        // The first line becomes element item with three attributes. The label is quoted so that
        // its space survives. The indented second line becomes the element's text child.
        Files.write(file.toPath(), "item id=12 size=big label=\"two words\"\n  3 apples\n".getBytes(StandardCharsets.UTF_8));
        Node item = IniParser.parseFile(file).getFirstChild();

        assertEquals("two words", item.getAttributeOrDefault("label", "none"));
        assertEquals("none", item.getAttributeOrDefault("colour", "none"));
        assertEquals(12, item.getInt("id", -1));
        // size=big is present but not a number, so getInt falls back to the default just as it
        // does for the absent colour, while hasAttribute still reports size.
        assertEquals(-1, item.getInt("size", -1));
        assertEquals(-1, item.getInt("colour", -1));
        assertTrue(item.hasAttribute("size") && !item.hasAttribute("colour"));

        Node text = item.getFirstChild();
        assertTrue(text.isData());
        assertEquals("3 apples", text.getValue());
        // A data node carries no attributes, so the lookup returns the default instead of failing.
        assertEquals("none", text.getAttributeOrDefault("id", "none"));
    }
}
