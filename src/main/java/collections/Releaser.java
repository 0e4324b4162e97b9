package collections;

import java.util.ArrayList;

/** Array helpers: lists of the non-null elements. */
public abstract class Releaser {
    /** The non-null elements, in order. */
    public static ArrayList listOf(Object[] elements) {
        ArrayList list = new ArrayList(elements.length);
        for (Object element : elements) {
            if (element != null) list.add(element);
        }
        return list;
    }

    /** The non-null elements, in order. */
    public static ArrayList releaseAll(Object[] elements) {
        return listOf(elements);
    }
}
