package regex;

import java.util.regex.Pattern;

/** Text checks. */
public final class BlankKt {
    private static final Pattern FLOAT = Pattern.compile(
            "[\\x00-\\x20]*[+-]?(NaN|Infinity|((\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)|(0[xX](\\p{XDigit}+\\.?\\p{XDigit}*|\\.\\p{XDigit}+)[pP][+-]?\\d+))[fFdD]?[\\x00-\\x20]*");

    private BlankKt() {
    }

    /** True when text is a literal that Float.parseFloat and Double.valueOf accept. */
    public static boolean isFloatLiteral(String text) {
        return FLOAT.matcher(text).matches();
    }
}
