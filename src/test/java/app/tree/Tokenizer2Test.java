/*
 * Walks Tokenizer2 through one rule line, alternating single-token reads with reads up to a
 * keyword, and checks that both kinds of read return null once the input is used up.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class Tokenizer2Test {
    @Test
    void splitsARuleLineIntoWordsAndKeywordRuns() {
        Tokenizer2 tok = new Tokenizer2("rule alpha beta when x > 1 then y;last");
        assertEquals("rule", tok.nextToken());
        assertEquals("alpha beta", tok.nextUntil("when"));
        // With several keywords, the run stops at the first one that appears; here "then" ends "x
        // > 1".
        assertEquals("x > 1", tok.nextUntil("then", "else"));
        // A semicolon also ends a run: no "then" follows "y", yet the result is "y" alone.
        assertEquals("y", tok.nextUntil("then"));
        assertEquals("last", tok.nextToken());
        assertNull(tok.nextToken());
        assertNull(tok.nextUntil("when"));
    }
}
