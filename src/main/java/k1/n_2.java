package k1;

public final class n_2 {
    private n_2() {
    }

    /** The half-open range from..to-1. */
    public static t3.c A(int from, int to) {
        return to <= Integer.MIN_VALUE ? t3.c.i : new t3.c(from, to - 1, 1);
    }

    /** The emoji metadata table of a mapped font. */
    public static s0.MetadataList s(java.nio.MappedByteBuffer font) {
        return ui.ViewUtils.readMetadata(font);
    }
}
