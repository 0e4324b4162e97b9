package k1;

public final class n_2 {
    private n_2() {
    }

    /** The emoji metadata table of a mapped font. */
    public static s0.MetadataList s(java.nio.MappedByteBuffer font) {
        return ui.ViewUtils.readMetadata(font);
    }
}
