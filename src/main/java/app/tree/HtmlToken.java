package app.tree;

import java.util.HashMap;
import java.util.Map;

public class HtmlToken implements Markup {
  private final int type;
  private final String text;

  static final HtmlToken TAG_START;
  static final HtmlToken DECLARATION_START;
  static final HtmlToken END_TAG_START;
  static final HtmlToken COMMENT_START;
  static final HtmlToken CDATA_START;
  static final HtmlToken DOCTYPE_START;
  static final HtmlToken TAG_END;
  static final HtmlToken PI_END;
  static final HtmlToken EMPTY_TAG_END;
  static final HtmlToken EQUALS;
  static final HtmlToken EOF;
  static final HtmlToken CLOSE_MARK;

  private static final Map<String, HtmlToken> internCache;

  static {
    // the token texts are stored as two encoded runs of length-prefixed chunks
    String[] texts = new String[9];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0003';
    int pos = -1;
    int key = 30;
    boolean lastRun = false;
    while (packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 92;
            break;
          case 1:
            mask = 124;
            break;
          case 2:
            mask = 98;
            break;
          case 3:
            mask = 57;
            break;
          case 4:
            mask = 67;
            break;
          case 5:
            mask = 86;
            break;
          default:
            mask = 86;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      texts[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastRun) {
        break;
      }
      packed = "";
      packedLength = "".length();
      chunkLength = '\u0004';
      pos = -1;
      key = 62;
      lastRun = true;
    }
    TAG_START = new HtmlToken(10, "");
    DECLARATION_START = new HtmlToken(11, texts[2]);
    END_TAG_START = new HtmlToken(12, texts[7]);
    COMMENT_START = new HtmlToken(13, texts[4]);
    CDATA_START = new HtmlToken(14, texts[6]);
    DOCTYPE_START = new HtmlToken(15, texts[5]);
    TAG_END = new HtmlToken(20, "");
    PI_END = new HtmlToken(22, texts[3]);
    EMPTY_TAG_END = new HtmlToken(23, texts[8]);
    EQUALS = new HtmlToken(30, "");
    EOF = new HtmlToken(99, texts[1]);
    CLOSE_MARK = new HtmlToken(21, texts[0]);
    internCache = new HashMap<>();
  }

  private HtmlToken(int type, String text) {
    this.type = type;
    this.text = text;
  }

  public int getType() {
    return type;
  }

  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    return text;
  }

  static HtmlToken of(int type, String text) {
    // Fixed token types share one instance each; type 1 tokens are cached by text.
    switch (type) {
      case 99:  return EOF;
      case 10:  return TAG_START;
      case 20:  return TAG_END;
      case 23:  return EMPTY_TAG_END;
      case 21:  return CLOSE_MARK;
      case 30:  return EQUALS;
      case 11:  return DECLARATION_START;
      case 12:  return END_TAG_START;
      case 13:  return COMMENT_START;
      case 14:  return CDATA_START;
      case 15:  return DOCTYPE_START;
      case 22:  return PI_END;
      case 1: {
        HtmlToken cached = internCache.get(text);
        if (cached == null) {
          cached = new HtmlToken(type, text);
          internCache.put(text, cached);
        }
        return cached;
      }
      default:
        return new HtmlToken(type, text);
    }
  }
}
