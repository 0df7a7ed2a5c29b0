/*
 * Parses one JSON object covering a string, a number, a boolean, a mixed list, a nested object, an
 * escaped quote and null, and reads each back through ConfigNode's getters. A nested array's
 * toString is checked last.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * ResponseParser (as ServerSync, ActionReader and RuleReader call it) reads JSON-like text
 * through TokenReader and ConfigParser into a ConfigNode/ConfigMap tree, read back with ConfigNode's getters.
 */
class MarkupValueTreeTest {

    @Test
    void parsesNestedMapsAndLists() {
        ConfigNode node = ResponseParser.parse("{\"shop\": \"Corner\", \"count\": 3, \"open\": true,"
                + " \"items\": [1, \"two\", {\"k\": 2.5}], \"sub\": {\"x\": \"a\\\"b\"}, \"none\": null}");

        // Keys come back in document order.
        assertEquals(List.of("shop", "count", "open", "items", "sub", "none"), List.copyOf(node.keys()));
        assertEquals("Corner", node.getString("shop"));
        assertEquals(3, node.getInt("count", 0));
        // "Corner" is not a number, so getInt returns the given default of -1.
        assertEquals(-1, node.getInt("shop", -1));
        assertTrue(node.getBoolean("open", false));
        // getStringList turns each element into a string: 1 becomes "1", and the object element
        // becomes null.
        assertEquals(Arrays.asList("1", "two", null), node.getStringList("items"));
        // Index 0 of getNodeList is the {"k": 2.5} object, so the list holds only the object
        // elements. The number is read back as the text "2.5".
        assertEquals("2.5", node.getNodeList("items").get(0).getString("k"));
        assertEquals("a\"b", node.getNode("sub").getString("x"));
        // JSON null reads back as null, while a missing key with getStringOr gives the caller's
        // fallback.
        assertNull(node.getString("none"));
        assertEquals("fallback", node.getStringOr("missing", "fallback"));

        // Nested arrays print as bracketed, comma-and-space separated lists.
        assertEquals("[1, [2, 3], 4]", ResponseParser.parse("[1, [2, 3], 4]").toString());
    }
}
