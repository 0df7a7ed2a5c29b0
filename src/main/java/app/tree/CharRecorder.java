package app.tree;

class CharRecorder {
  Character newline;
  char[] chars;
  int len;
  boolean lastWasNewline;
  final HtmlLexer lexer;

  CharRecorder(HtmlLexer lexer) {
    this.lexer = lexer;
    newline = '\n';
    chars = new char[128];
    len = 0;
    lastWasNewline = false;
  }

  public void record(char c) {
    // a newline starts a new recorded line
    if (lastWasNewline) {
      len = 0;
    }
    try {
      chars[len++] = c;
    } catch (Exception e) {
      // lines longer than the buffer keep only their first chars
    }
    // remember whether this char ends the line
    lastWasNewline = c == newline.charValue();
  }

  @Override
  public String toString() {
    return new String(chars, 0, Math.min(chars.length, len));
  }
}
