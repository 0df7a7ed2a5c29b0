/*
 * Scans a string with a moving cursor. nextToken splits on spaces and semicolons. nextUntil jumps
 * to the nearest of the given keywords or a semicolon, and it returns the text before it, trimmed.
 */
package app.tree;

class Tokenizer2 {
    private final String text;
    private int pos = 0;
    private int matchStart;
    private int matchEnd;

    Tokenizer2(String token) {
        this.text = token;
    }

    String nextToken() {
        int end = pos;
        while (true) {
            char ch = end < text.length() ? text.charAt(end) : 0;
            if (ch == ' ' || ch == ';') {
                // Consecutive delimiters yield empty tokens; for example, "a;;b" gives "a", "" and
                // then "b", and after that null.
                String result = text.substring(pos, end);
                pos = end + 1;
                return result.trim();
            }
            if (end >= text.length()) {
                if (end > pos) {
                    String result = text.substring(pos);
                    pos = text.length();
                    return result.trim();
                }
                return null;
            }
            end++;
        }
    }

    String nextUntil(String... keywords) {
        findNearestDelimiter(keywords);
        // When nothing matches, null is returned and the cursor does not move.
        if (matchEnd < 0) return null;
        // For example, with text "x = 1;" and keyword "=", this returns "x" and leaves the cursor
        // just after "=".
        String result = text.substring(pos, matchStart);
        pos = matchEnd;
        return result.trim();
    }

    private void findNearestDelimiter(String... keywords) {
        // Only matches starting before index 10000 count; on equal positions the earlier keyword
        // wins, and a semicolon wins only when it comes strictly first.
        matchStart = 10000;
        matchEnd   = -1;
        for (String search : keywords) {
            int i = text.indexOf(search, pos);
            if (i >= 0 && i < matchStart) {
                matchStart = i;
                matchEnd   = matchStart + search.length();
            }
        }
        int i = text.indexOf(";", pos);
        if (i >= 0 && i < matchStart) {
            matchStart = i;
            matchEnd   = matchStart + 1;
        }
    }

    static String getText(Tokenizer2 t) { return t.text; }
}
