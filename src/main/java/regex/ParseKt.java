package regex;

public final class ParseKt {
    /** The double the text holds as a number literal, or null. */
    public static Double toDoubleOrNull(String text) {
        try {
            return BlankKt.isFloatLiteral(text) ? Double.valueOf(text) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The integer text holds in radix, or null when it holds none or does not fit. */
    public static Integer toIntOrNull(int radix, String text) {
        try {
            return Integer.valueOf(text, radix);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
