package c3;

/** Map helpers. */
public final class u_2 {
    private u_2() {
    }

    /** A hash map capacity that holds the expected size without rehashing. */
    public static int C(int expectedSize) {
        if (expectedSize < 0) return expectedSize;
        if (expectedSize < 3) return expectedSize + 1;
        if (expectedSize < 1073741824) return (int) ((expectedSize / 0.75f) + 1.0f);
        return Integer.MAX_VALUE;
    }
}
