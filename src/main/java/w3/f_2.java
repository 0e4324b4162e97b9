package w3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** CharSequence helpers. */
public final class f_2 {
    private f_2() {
    }

    public static boolean O(CharSequence text, CharSequence other) {
        return text.toString().indexOf(other.toString()) >= 0;
    }

    /** The text without its last character. */
    public static String P(String text) {
        return text.substring(0, Math.max(text.length() - 1, 0));
    }

    /** The first index at or after start that holds one of the chars, or -1. */
    public static int T(CharSequence text, char[] chars, int start, boolean ignoreCase) {
        for (int index = Math.max(start, 0); index < text.length(); index++) {
            char ch = text.charAt(index);
            for (char c : chars) {
                if (c == ch || (ignoreCase && (Character.toUpperCase(c) == Character.toUpperCase(ch) || Character.toLowerCase(c) == Character.toLowerCase(ch)))) {
                    return index;
                }
            }
        }
        return -1;
    }

    /** The pieces between the delimiters, empty pieces kept (mask 6: case-sensitive, no limit). */
    public static List V(CharSequence text, char[] delimiters, int mask) {
        ArrayList pieces = new ArrayList();
        Iterator ranges = new regex.DelimitedRangesSequence(text, 0, new app.bridge.EventLogSink(delimiters, 1)).iterator();
        while (ranges.hasNext()) {
            kotlin.ranges.IntRange range = (kotlin.ranges.IntRange) ranges.next();
            pieces.add(text.subSequence(range.getFirst(), range.getLast() + 1).toString());
        }
        return pieces;
    }

    /** The text without leading and trailing whitespace. */
    public static CharSequence W(CharSequence text) {
        int start = 0;
        int end = text.length() - 1;
        boolean startFound = false;
        while (start <= end) {
            boolean white = isWhitespace(text.charAt(!startFound ? start : end));
            if (!startFound) {
                if (!white) startFound = true;
                else start++;
            } else {
                if (!white) break;
                end--;
            }
        }
        return text.subSequence(start, end + 1);
    }

    private static boolean isWhitespace(char ch) {
        return Character.isWhitespace(ch) || Character.isSpaceChar(ch);
    }
}
