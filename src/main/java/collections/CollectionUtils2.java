package collections;

/** Capacity helper. */
public abstract class CollectionUtils2 {
    /** The size of a collection, or 10 for any other iterable: a capacity, not a copy. */
    public static int copy(Iterable iterable) {
        return c3.k_2.B(iterable);
    }
}
