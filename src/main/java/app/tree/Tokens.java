package app.tree;

/** Holder of the token set a cell key is being rebuilt from; none outside a rebuild. */
public class Tokens {
    private static Token[] current;

    public static Token[] current() {
        return current;
    }
}
