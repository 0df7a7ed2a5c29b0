package app.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Markup job 7: ConfigReader resolves a comma list of names from a setting into model objects: a group
 * the setting defines stands for its entries (each added once), another name makes or finds the entry.
 * The attribute names and the "all" word are hidden, so the source here answers every name with the list.
 */
class MarkupNameListTest {

    @Test
    void resolvesGroupsAndNamesOnce() {
        Account a = new Account("markupTestA", "", null);
        Account b = new Account("markupTestB", "", null);
        ParseContext ctx = new ParseContext(null);
        ctx.defineGroup("pair", List.of(a, b));
        ConfigSource source = new ConfigSource() {
            public String getAttribute(String name) { return " pair, ,pair,markupTestNew "; }
            public String getNodeName() { return "spec"; }
        };

        List<Account> specs = ConfigReader.resolveSpecs(ctx, source);
        assertEquals(3, specs.size());
        assertSame(a, specs.get(0));
        assertSame(b, specs.get(1));
        assertEquals("markupTestNew", specs.get(2).getKey());
        assertSame(specs.get(2), ConfigReader.resolveSpecs(ctx, source).get(2));
    }
}
