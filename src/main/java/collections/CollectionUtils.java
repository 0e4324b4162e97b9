package collections;

import java.util.Collection;
import java.util.List;
import kotlin.jvm.functions.Function1;

/** Collection helpers. */
public abstract class CollectionUtils {
    public static void clear(Collection collection) {
        collection.clear();
    }

    /** The size of a collection, or 10 for any other iterable. */
    public static int collectionSize(Iterable iterable) {
        return c3.k_2.B(iterable);
    }

    public static String join(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int defaults) {
        return c3.i_2.H(iterable, separator, prefix, postfix, transform, defaults);
    }

    public static Object getOrNull(List list, int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public static Object firstOrNull(List list) {
        return list.isEmpty() ? null : list.get(0);
    }
}
