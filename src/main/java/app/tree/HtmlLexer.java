package app.tree;

import java.util.Stack;

/**
 * Splits markup read from a {@link SourceReader} into {@link HtmlToken}s.
 *
 * <p>The {@code mode} flag selects how input bytes become chars: 0 maps each
 * byte to a char, 1 decodes UTF-8 sequences.
 */
public class HtmlLexer implements Markup {
  private final SourceReader source;
  private int mode = 0;
  private char current = '\0';
  private Stack<HtmlToken> pushback = new Stack<>();
  private boolean atEnd = false;

  private StringBuilder textBuf = new StringBuilder();
  private StringBuilder cdataBuf = new StringBuilder();
  private StringBuilder tokenBuf = new StringBuilder();
  private CharRecorder recorder = new CharRecorder(this);

  private static final String[] STRINGS;

  static {
    // the texts are stored as two encoded runs of length-prefixed chunks
    String[] texts = new String[16];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\t';
    int pos = -1;
    int key = 75;
    boolean lastRun = false;
    while (packedLength > 0) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 32;
            break;
          case 1:
            mask = 102;
            break;
          case 2:
            mask = 7;
            break;
          case 3:
            mask = 87;
            break;
          case 4:
            mask = 81;
            break;
          case 5:
            mask = 65;
            break;
          default:
            mask = 122;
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
      chunkLength = '\u0005';
      pos = -1;
      key = 121;
      lastRun = true;
    }
    STRINGS = texts;
  }

  public HtmlLexer(SourceReader source) {
    this.source = source;
    try {
      current = advance();
    } catch (Exception e) {
      ErrorDialogs.reportError(STRINGS[0], (Throwable) e);
    }
  }

  public void setMode(String name) {
    int[] guard = SourceLocator.getIsCurrent();
    if (name == null || name.length() == 0) {
      mode = 0;
      if (guard != null) {
        return;
      }
    }

    if (name.equalsIgnoreCase(STRINGS[14])) {
      mode = 1;
      if (guard != null) {
        return;
      }
    }

    if (name.equalsIgnoreCase(STRINGS[13])) {
      mode = 2;
      if (guard != null) {
        return;
      }
    }

    mode = 0;
  }

  public String describe() {
    return STRINGS[4] == null ? source.describePosition() : String.format(STRINGS[4], source.describePosition(), recorder.toString());
  }

  // read until next tag
  public HtmlToken nextToken() {
    int[] guard = SourceLocator.getIsCurrent();
    textBuf.delete(0, textBuf.length());
    while (true) {
      int iChar;
      if (atEnd) {
        iChar = textBuf.length();
        if (guard != null) {
          if (iChar > 0) {
            return HtmlToken.of(0, textBuf.toString());
          }
          return HtmlToken.EOF;
        }
      } else {
        iChar = current;
      }

      if (iChar == '<') {
        // found the beginning of a tag, return the text we've already read
        if (textBuf.length() > 0) {
          String s1 = textBuf.toString().trim();
          if (s1.length() > 0) {
            return HtmlToken.of(0, s1);
          }
        }

        HtmlToken t = takeToken();
        if (t.getType() == 13) { // this token opens a section read up to "]]>"
          return readCdata();
        }

        return t;
      }

      // handle entities
      entity:
      {
        if (current == '&') {
          if (source.matches(STRINGS[12], true)) {
            textBuf.append('<');
            if (guard != null) {
              break entity;
            }
          }

          if (source.matches(STRINGS[10], true)) {
            textBuf.append('&');
            if (guard != null) {
              break entity;
            }
          }

          if (source.matches(STRINGS[5], true)) {
            textBuf.append('>');
            if (guard != null) {
              break entity;
            }
          }

          if (source.matches(STRINGS[3], true)) {
            textBuf.append('\"');
            if (guard != null) {
              break entity;
            }
          }

          if (source.matches(STRINGS[7], true)) {
            textBuf.append('\'');
            if (guard != null) {
              break entity;
            }
          }

          textBuf.append(current);
          if (guard == null) {
            textBuf.append(current);
          }
        } else {
          textBuf.append(current);
        }
      }

      current = advance();
    }
  }

  private HtmlToken readCdata() {
    cdataBuf.delete(0, cdataBuf.length());
    int[] guard = SourceLocator.getIsCurrent();
    int state = 0;
    HtmlToken token;

    while (true) {
      if (atEnd) {
        token = HtmlToken.of(0, cdataBuf.toString());
        if (guard != null) {
          return token;
        }
        return token;
      }

      // state counts the ']' characters seen in a row
      closing:
      {
        switch (state) {
          case 0:
            if (current == ']') {
              state = 1;
              if (guard == null) {
                cdataBuf.append(current);
              }
            } else {
              cdataBuf.append(current);
            }
            current = advance();
            if (guard == null) {
              break;
            }
            continue;

          case 1:
            break;

          case 2:
            break closing;

          default:
            continue;
        }

        if (current == ']') {
          state = 2;
          if (guard == null) {
            cdataBuf.append(']');
            cdataBuf.append(current);
            state = 0;
          }
        } else {
          cdataBuf.append(']');
          cdataBuf.append(current);
          state = 0;
        }
        current = advance();
        if (guard != null) {
          continue;
        }
      }

      if (current == '>') {
        break;
      }
      cdataBuf.append(']');
      state = 1;
    }

    current = advance();
    token = HtmlToken.of(0, cdataBuf.toString());
    return token;
  }

  public void skipComment() {
    int[] guard = SourceLocator.getIsCurrent();
    int state = 0;

    while (true) {
      closing:
      {
        if (atEnd) {
          if (guard != null) {
            return;
          }
        } else {
          switch (state) {
            case 0:
              if (current == '-') {
                state = 1;
              }
              current = advance();
              if (guard == null) {
                break;
              }
              continue;

            case 1:
              break;

            case 2:
              break closing;

            default:
              continue;
          }
        }

        if (current == '-') {
          state = 2;
          if (guard == null) {
            state = 0;
          }
        } else {
          state = 0;
        }
        current = advance();
        if (guard != null) {
          continue;
        }
      }

      if (current == '>') {
        current = advance();
        return;
      }
      state = 1;
    }
  }

  public HtmlToken takeToken() {
    return pushback.empty()
        ? readToken()
        : pushback.pop();
  }

  public HtmlToken takeDelimited() {
    return pushback.empty()
        ? readDelimited()
        : pushback.pop();
  }

  public void push(HtmlToken token) {
    pushback.push(token);
  }

  private char advance() {
    char c = readCodePoint();
    recorder.record(c);
    return c;
  }

  private char readCodePoint() {
    if (atEnd) {
      return ' ';
    }

    byte b;
    try {
      b = source.readByte();
      if (mode == 0) {
        return (char)(b & 0xFF);
      }
      if (mode != 1) {
        return ' ';
      }

      if ((b & 0x80) == 0) {
        return (char)b;
      }

      byte b2 = source.readByte();
      if ((b & 0xE0) == 0xC0) {
        return (char)(((b & 0x1F) << 6) | (b2 & 0x3F));
      }
      byte b3 = source.readByte();
      if ((b & 0xF0) == 0xE0) {
        return (char)(((((b & 0xF) << 6) | (b2 & 0x3F)) << 6) | (b3 & 0x3F));
      }

      byte b4 = source.readByte();
      return (char) (((((((b & 0x7) << 6) | (b2 & 0x3F)) << 6) | (b3 & 0x3F))) << 6 | (b4 & 0x3F));
    } catch (Exception e) {
      atEnd = true;
      return ' ';
    }
  }

  private HtmlToken readToken() {
    int[] guard = SourceLocator.getIsCurrent();
    if (atEnd) {
      return HtmlToken.EOF;
    }
    int delim;
    tokenBuf.delete(0, tokenBuf.length());
    while (true) {
      if (!atEnd) {
        delim = Character.isWhitespace(current) ? 1 : 0;
        if (guard == null) {
          break;
        }
        if (delim != 0) {
          current = advance();
          if (guard != null) {
            continue;
          }
        }
      }

      source.unread();
      delim = current;
      break;
    }

    switch (delim) {
      case '\"':
      case '\'': {
        // read a string
        char quote = current;
        current = advance();

        int tokenType;

        while (true) {
          // read up to the closing quote
          if (current != quote) {
            tokenType = atEnd ? 1 : 0;
            if (guard == null) {
              break;
            }
            if (tokenType == 0 || guard == null) {
              entity:
              {
                if (current == '&') {
                  if (source.matches(STRINGS[9], true)) {
                    tokenBuf.append('<');
                    if (guard != null) {
                      break entity;
                    }
                  }

                  if (source.matches(STRINGS[15], true)) {
                    tokenBuf.append('&');
                    if (guard != null) {
                      break entity;
                    }
                  }

                  if (source.matches(STRINGS[2], true)) {
                    tokenBuf.append('>');
                    if (guard != null) {
                      break entity;
                    }
                  }

                  if (source.matches(STRINGS[1], true)) {
                    tokenBuf.append('\"');
                    if (guard != null) {
                      break entity;
                    }
                  }

                  if (source.matches(STRINGS[11], true)) {
                    tokenBuf.append('\'');
                    if (guard != null) {
                      break entity;
                    }
                  }

                  tokenBuf.append(current);
                  if (guard == null) {
                    tokenBuf.append(current);
                  }
                } else {
                  tokenBuf.append(current);
                }
              }

              current = advance();
              if (guard != null) {
                continue;
              }
            }
          }

          current = advance(); // skip closing delimiter
          tokenType = 2;
          break;
        }
        return HtmlToken.of(tokenType, tokenBuf.toString());
      }

      case '/':
        current = advance();
        if (current == '>') {
          current = advance();
          return HtmlToken.EMPTY_TAG_END;
        }
        return HtmlToken.of(40, "");

      case '<':
        if (source.matches(STRINGS[6], true)) {
          current = advance();
          return HtmlToken.END_TAG_START;
        }

        if (source.matches(STRINGS[8], true)) {
          current = advance();
          return HtmlToken.COMMENT_START;
        }

        if (source.matches("", true)) {
          current = advance();
          return HtmlToken.DECLARATION_START;
        }

        if (source.matches("", true)) {
          current = advance();
          return HtmlToken.CDATA_START;
        }

        if (source.matches("", true)) {
          current = advance();
          return HtmlToken.DOCTYPE_START;
        }

        current = advance();
        return HtmlToken.TAG_START;

      case '=':
        current = advance();
        return HtmlToken.EQUALS;

      case '?':
        current = advance();
        if (current == '>') {
          current = advance();
          return HtmlToken.PI_END;
        }
        return HtmlToken.of(40, "");

      case '>':
        current = advance();
        return HtmlToken.TAG_END;

      default:
        int beginToken = 40;

        if (isNameStart(current)) {
          while (true) {
            if (isNamePart(current)) {
              tokenBuf.append(current);
              if (guard == null) {
                break;
              }
              current = advance();
              if (guard != null) {
                continue;
              }
            }
            break;
          }
          beginToken = 1;
        } else {
          if (Character.isDigit(current)) {
            do {
              if (!Character.isDigit(current)) {
                if (guard != null) {
                  if (current != '.') {
                    break;
                  }
                  tokenBuf.append(current);
                }
              } else {
                tokenBuf.append(current);
              }
              current = advance();
            } while (guard != null);
            beginToken = 1;
          } else {
            tokenBuf.append(current);
            current = advance();
            beginToken = 40;
          }
        }
        return HtmlToken.of(beginToken, tokenBuf.toString());
    }
  }

  private boolean isNameStart(char c) {
    if (Character.isLetter(c)) {
      return true;
    }

    if (c == '_') {
      return true;
    }

    if (c == ':') {
      return true;
    }

    return c == '[';
  }

  private boolean isNamePart(char c) {
    if (Character.isLetterOrDigit(c)) {
      return true;
    }

    if (c == '.') {
      return true;
    }

    if (c == '-') {
      return true;
    }

    if (c == '_') {
      return true;
    }

    if (c == ':') {
      return true;
    }

    return c == '[' || c == ']';
  }

  private HtmlToken readDelimited() {
    int[] value = SourceLocator.getIsCurrent();
    if (atEnd) {
      return HtmlToken.EOF;
    }
    int delim;
    tokenBuf.delete(0, tokenBuf.length());
    while (true) {
      if (!atEnd) {
        delim = Character.isWhitespace(current) ? 1 : 0;
        if (value == null) {
          break;
        }
        if (delim != 0) {
          current = advance();
          if (value != null) {
            continue;
          }
        }
      }

      source.unread();
      delim = current;
      break;
    }

    // brackets close with their counterpart, any other char closes itself
    int close;
    pair:
    {
      if (delim == '(') {
        close = ')';
        if (value != null) {
          break pair;
        }
      }
      if (delim == '[') {
        close = ']';
        if (value != null) {
          break pair;
        }
      }
      if (delim == '{') {
        close = '}';
        if (value == null) {
          close = delim;
        }
      } else {
        close = delim;
      }
    }

    current = advance();

    int tokenType;
    while (true) {
      // read up to the closing delimiter
      if (current != close) {
        tokenType = atEnd ? 1 : 0;
        if (value == null) {
          break;
        }
        if (tokenType == 0 || value == null) {
          entity:
          {
            if (current == '&') {
              if (source.matches(STRINGS[9], true)) {
                tokenBuf.append('<');
                if (value != null) {
                  break entity;
                }
              }

              if (source.matches(STRINGS[15], true)) {
                tokenBuf.append('&');
                if (value != null) {
                  break entity;
                }
              }

              if (source.matches(STRINGS[2], true)) {
                tokenBuf.append('>');
                if (value != null) {
                  break entity;
                }
              }

              if (source.matches(STRINGS[1], true)) {
                tokenBuf.append('\"');
                if (value != null) {
                  break entity;
                }
              }

              if (source.matches(STRINGS[11], true)) {
                tokenBuf.append('\'');
                if (value != null) {
                  break entity;
                }
              }

              tokenBuf.append(current);
              if (value == null) {
                tokenBuf.append(current);
              }
            } else {
              tokenBuf.append(current);
            }
          }

          current = advance();
          if (value != null) {
            continue;
          }
        }
      }

      current = advance(); // skip closing delimiter
      tokenType = 2;
      break;
    }

    return HtmlToken.of(tokenType, tokenBuf.toString());
  }
}
