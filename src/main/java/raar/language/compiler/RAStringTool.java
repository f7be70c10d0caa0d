package raar.language.compiler;

/**
 * String helpers of the compiler and the world reader. The search string(s) always come first and
 * the text last. The methods ending in D match a key only as a whole word, that is with a
 * delimiter or an end of the text on both sides, and throw StringIndexOutOfBoundsException when the
 * key is not found.
 */
public class RAStringTool {

  private static final String DELIMITERS = ";:,()=<>!&|+-*/^";

  /**
   * The text before the first key; all of s when the key is absent.
   */
  public static String headOfString(String key, String s) {
    int i = s.indexOf(key);
    return (i == -1) ? s : s.substring(0, i);
  }

  /**
   * The text after the first key; "" when the key is absent.
   */
  public static String tailOfString(String key, String s) {
    int i = s.indexOf(key);
    return (i == -1) ? "" : s.substring(i + key.length());
  }

  public static String between(String start, String end, String s) {
    return headOfString(end, tailOfString(start, s));
  }

  public static String headOfStringD(String key, String s) {
    return s.substring(0, indexOfD(key, s, 0));
  }

  public static String tailOfStringD(String key, String s) {
    return s.substring(indexOfD(key, s, 0) + key.length());
  }

  /**
   * The text between the whole words start and end, where end is looked for after start.
   */
  public static String betweenD(String start, String end, String s) {
    int from = indexOfD(start, s, 0) + start.length();
    return s.substring(from, indexOfD(end, s, from));
  }

  /**
   * From the first open, counting nested open/close pairs, the text up to the matching close. It
   * starts one character after the start of open.
   */
  public static String stringBetweenMatching(String open, String close, String s) {
    int start = s.indexOf(open);
    if (start == -1) {
      throw new StringIndexOutOfBoundsException("Missing " + open);
    }
    int level = 1;
    int pos = start + open.length();
    while (true) {
      int nextOpen = s.indexOf(open, pos);
      int nextClose = s.indexOf(close, pos);
      if (nextClose == -1) {
        throw new StringIndexOutOfBoundsException("Missing " + close);
      }
      if (nextOpen != -1 && nextOpen < nextClose) {
        level++;
        pos = nextOpen + open.length();
      }
      else {
        level--;
        pos = nextClose + close.length();
        if (level == 0) {
          return s.substring(start + 1, nextClose);
        }
      }
    }
  }

  public static boolean contains(String key, String s) {
    return s.indexOf(key) != -1;
  }

  public static boolean isDelimiter(char c) {
    return Character.isWhitespace(c) || DELIMITERS.indexOf(c) != -1;
  }

  /**
   * True for the empty string, or when its first character is a delimiter.
   */
  public static boolean isDelimiter(String s) {
    return s.length() == 0 || isDelimiter(s.charAt(0));
  }

  public static String removeSpaces(String s) {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      if (!Character.isWhitespace(s.charAt(i))) {
        out.append(s.charAt(i));
      }
    }
    return out.toString();
  }

  /**
   * Replaces every character of s that is in chars by repl.
   */
  public static String replaceSpaces(String s, String chars, String repl) {
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      if (chars.indexOf(s.charAt(i)) != -1) {
        out.append(repl);
      }
      else {
        out.append(s.charAt(i));
      }
    }
    return out.toString();
  }

  /**
   * The index of the first whole-word key at or after from.
   */
  private static int indexOfD(String key, String s, int from) {
    int i = s.indexOf(key, from);
    while (i != -1) {
      int after = i + key.length();
      if ((i == 0 || isDelimiter(s.charAt(i - 1))) && (after == s.length() || isDelimiter(s.charAt(after)))) {
        return i;
      }
      i = s.indexOf(key, i + 1);
    }
    throw new StringIndexOutOfBoundsException("Missing " + key);
  }
}
