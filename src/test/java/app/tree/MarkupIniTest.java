/*
 * Writes one INI-like file with two top-level shops, nested items, a continued line and a blank
 * line. It then runs the same assertions on the trees from parseFile and parseFileAuto, so both
 * readers must build identical structures.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * IniParser reads an indented INI-like file: deeper lines become children, equal ones siblings,
 * "name key=value ... text" lines elements, a trailing backslash joins the next line. parseFileAuto reads the
 * same file the same way when its first line has no XML marker (the marker text is hidden).
 */
class MarkupIniTest {

    @Test
    void readsIndentedLinesIntoATree(@TempDir Path dir) throws Exception {
        File file = dir.resolve("shops.ini").toFile();
        // Indents: the shops at 0, the items at 2, the continuation at 6 and note at 4. The open
        // value is quoted to keep its spaces, and an empty line comes before the second shop.
        Files.write(file.toPath(), ("shop name=Corner open=\"8 to 6\"\n"
                + "  item id=1 price=3 apples\n"
                + "  item id=2 \\\n"
                + "      colour=red\n"
                + "    note fresh\n"
                + "\n"
                + "shop name=Other\n").getBytes(StandardCharsets.UTF_8));

        for (IniSection root : new IniSection[] {IniParser.parseFile(file), IniParser.parseFileAuto(file)}) {
            List<Node> shops = root.getChildren();
            assertEquals(2, shops.size());
            IniSection corner = (IniSection) shops.get(0);
            assertEquals("shop", corner.getNodeName());
            // Attribute maps are compared with Map.of, so only their contents count, not their
            // order.
            assertEquals(Map.of("name", "Corner", "open", "8 to 6"), corner.getAttributes());
            assertEquals(Map.of("name", "Other"), shops.get(1).getAttributes());

            List<Node> items = corner.getChildren();
            assertEquals(2, items.size());
            // In "item id=1 price=3 apples" the key=value tokens become attributes and the
            // remaining word apples becomes the node's value.
            assertEquals(Map.of("id", "1", "price", "3"), items.get(0).getAttributes());
            assertEquals("apples", items.get(0).getValue());
            assertEquals(Map.of("id", "2", "colour", "red"), items.get(1).getAttributes());
            Node note = items.get(1).getFirstChild();
            assertEquals("note", note.getNodeName());
            assertEquals("fresh", note.getValue());
        }
    }
}
