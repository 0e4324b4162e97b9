package k1;

public final class p_2 {
    private p_2() {
    }

    public static int f(double a, double b) {
        return Double.compare(a, b);
    }

    public static int f(long a, long b) {
        return Long.compare(a, b);
    }

    /** Rounds to the nearest int, clamped to the int range. */
    public static int v(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        if (value > Integer.MAX_VALUE) return Integer.MAX_VALUE;
        if (value < Integer.MIN_VALUE) return Integer.MIN_VALUE;
        return (int) Math.round(value);
    }
}
