package collections;

import java.util.Collection;

/** Mutable collection helpers. */
public abstract class MutableListUtils {
    /** Removes every element of elements from collection; true when anything was removed. */
    public static boolean removeAll(Collection collection, Iterable elements) {
        boolean removed = false;
        for (Object element : elements) {
            while (collection.remove(element)) {
                removed = true;
            }
        }
        return removed;
    }
}
