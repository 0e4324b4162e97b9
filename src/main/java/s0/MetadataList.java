package s0;

/** The emoji metadata table of a font: d its buffer, a the root, b the vtable, c the vtable size. */
public final class MetadataList {
    public int a;
    public int b;
    public int c;
    public Object d;
}
