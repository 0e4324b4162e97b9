package w3;

public final class n_2 {
    private n_2() {
    }

    public static boolean L(String text, String suffix) {
        return text.endsWith(suffix);
    }

    public static boolean N(String text, String prefix) {
        return text.startsWith(prefix);
    }
}
