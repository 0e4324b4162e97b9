/*
 * Three-way comparisons; Double.compare puts NaN above everything and -0.0 below 0.0.
 */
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
}
