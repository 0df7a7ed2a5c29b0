/*
 * Calls ConfigReader.resolveSpecs with a stub ConfigSource that answers every attribute name with
 * the same comma list, and checks which Account entries come back and in what order.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * ConfigReader resolves a comma list of names from a setting into model objects: each name
 * makes or finds its entry; blank names are skipped.
 * The attribute names and the "all" word are hidden, so the source here answers every name with the list.
 */
class MarkupNameListTest {

    @Test
    void resolvesEachNameToItsEntry() {
        ParseContext ctx = new ParseContext(null);
        ConfigSource source = new ConfigSource() {
            // The list has four items: padding around names, one blank item and markupTestNew
            // twice. Three accounts are expected.
            public String getAttribute(String name) { return " markupTestNew, ,markupTestOther,markupTestNew "; }
            public String getNodeName() { return "spec"; }
        };

        List<Account> specs = ConfigReader.resolveSpecs(ctx, source);
        // The blank item is skipped and the padding is trimmed, since the keys match exactly. The
        // repeated name keeps its place in the list but resolves to the first object.
        assertEquals(3, specs.size());
        assertEquals("markupTestNew", specs.get(0).getKey());
        assertEquals("markupTestOther", specs.get(1).getKey());
        assertSame(specs.get(0), specs.get(2));
        // A second resolve returns the very same account, so an entry is found again rather than
        // made anew.
        assertSame(specs.get(0), ConfigReader.resolveSpecs(ctx, source).get(0));
    }
}
