package regex;

public final class StringUtils {
    /** The first index of c in text, or -1; the mask marks the defaulted start (0). */
    public static int indexOfChar(CharSequence text, char c, int mask) {
        return text.toString().indexOf(c);
    }

    public static int lastIndex(CharSequence text) {
        return text.length() - 1;
    }

    public static int lastSlashIndex(String text) {
        return text.lastIndexOf('/');
    }

    /** text without its trailing slashes. */
    public static String trimEnd(String text) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '/') end--;
        return text.substring(0, end);
    }

    /** text with every occurrence of target replaced. */
    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return text.toString().contains(other);
    }
}
