package app.tree;

import java.util.Locale;

/**
 * Letter case applied to an interface text.
 */
public enum TextStyle {
    Lower, Upper, Sentence, Title;

    public String apply(String text) {
        if (text == null || text.isEmpty())
            return text;
        switch (this) {
            case Lower:
                return text.toLowerCase(Locale.getDefault());
            case Upper:
                return text.toUpperCase(Locale.getDefault());
            case Sentence:
                return Character.toUpperCase(text.charAt(0)) + text.substring(1);
            default:
                StringBuilder sb = new StringBuilder(text.length());
                boolean start = true;
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    sb.append(start ? Character.toUpperCase(c) : c);
                    start = Character.isWhitespace(c);
                }
                return sb.toString();
        }
    }
}
