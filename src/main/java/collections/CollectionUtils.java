package collections;

import java.util.Collection;

/** Collection helpers. */
public abstract class CollectionUtils {
    public static void clear(Collection collection) {
        collection.clear();
    }

    /** The size of a collection, or 10 for any other iterable. */
    public static int collectionSize(Iterable iterable) {
        return c3.k_2.B(iterable);
    }
}
