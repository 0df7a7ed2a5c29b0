/*
 * Wraps the reader in a TokenReader and hands it to a ConfigParser together with the rule set; the
 * string form passes null as the rules.
 */
package app.tree;

import java.io.Reader;
import java.io.StringReader;
import java.util.Set;

/**
 * Reads JSON-like text into a ConfigNode tree, keeping only the parts the given rules accept.
 */
public class ResponseParser {

    public static ConfigNode parse(Reader reader, Set<ParseRule> rules) {
        return new ConfigParser(new TokenReader(reader), rules).parse();
    }

    public static ConfigNode parse(String text) {
        return parse(new StringReader(text), null);
    }
}
