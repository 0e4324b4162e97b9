package maps;

/** A small map with the initial capacity given. */
public final class CompactMap extends java.util.HashMap {
    public CompactMap(int capacity) {
        super(Math.max(capacity, 4));
    }
}
