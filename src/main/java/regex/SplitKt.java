package regex;

import java.util.ArrayList;
import java.util.List;

/** CharSequence helpers. */
public final class SplitKt {
    private SplitKt() {
    }

    /**
     * Splits at every delimiter char. The int is the R8 defaults mask of ignoreCase and limit, so
     * there is no limit.
     */
    public static List<String> split(CharSequence text, char[] delimiters, int defaults) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            for (char d : delimiters) {
                if (c == d) {
                    parts.add(text.subSequence(start, i).toString());
                    start = i + 1;
                    break;
                }
            }
        }
        parts.add(text.subSequence(start, text.length()).toString());
        return parts;
    }

    /** text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) start++;
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
        return text.subSequence(start, end);
    }
}
