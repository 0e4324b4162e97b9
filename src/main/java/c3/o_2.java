package c3;

import java.util.Collection;

public final class o_2 {
    private o_2() {
    }

    /** Adds every element; true when the collection changed. */
    public static boolean C(Collection collection, Iterable elements) {
        if (elements instanceof Collection) return collection.addAll((Collection) elements);
        boolean changed = false;
        for (Object element : elements) {
            if (collection.add(element)) changed = true;
        }
        return changed;
    }
}
