package w3;

public final class l_2 {
    private l_2() {
    }

    /** The number in text, or null when text is not a number. */
    public static Double J(String text) {
        try {
            return Double.valueOf(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
