/*
 * Static helpers for hashCode chains and for string building. Each hash step adds a field's hash
 * to the running value and multiplies the sum by a factor.
 */
package androidx.activity;

/** Hash steps and string concatenation helpers. */
public abstract class p_2 {
    public static int d(double value, int hash, int factor) {
        return (Double.hashCode(value) + hash) * factor;
    }

    public static int e(int value, int hash, int factor) {
        // For example, value 5, running hash 2 and factor 31 give (5 + 2) * 31 = 217; large
        // results wrap, as int arithmetic does.
        return (Integer.hashCode(value) + hash) * factor;
    }

    public static int f(int hash, int factor, boolean value) {
        return (Boolean.hashCode(value) + hash) * factor;
    }

    public static int g(String value, int hash, int factor) {
        return (value.hashCode() + hash) * factor;
    }

    public static String h(int value, String prefix) {
        return prefix + value;
    }

    public static String i(String a, int b, String c) {
        return a + b + c;
    }

    public static String l(String a, Object b, String c) {
        return a + b + c;
    }

    /**
     * Appends to the given builder and returns its whole text, including what it already held.
     */
    public static String m(String a, String b, StringBuilder out) {
        out.append(a);
        out.append(b);
        return out.toString();
    }

    public static StringBuilder o(String a, int b, String c, int d, String e) {
        StringBuilder out = new StringBuilder(a);
        out.append(b);
        out.append(c);
        out.append(d);
        out.append(e);
        return out;
    }
}
