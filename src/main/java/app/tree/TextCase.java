package app.tree;

/**
 * The letter cases of {@link TextStyle} under the name some callers use.
 */
public final class TextCase {
    public static final TextStyle Lower = TextStyle.Lower;
    public static final TextStyle Upper = TextStyle.Upper;
    public static final TextStyle Sentence = TextStyle.Sentence;
}
