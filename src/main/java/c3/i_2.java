package c3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;

/** Iterable and list helpers. */
public final class i_2 {
    private i_2() {
    }

    public static Object F(List list) {
        return list.isEmpty() ? null : list.get(0);
    }

    public static Object G(List list, int index) {
        return (index < 0 || index >= list.size()) ? null : list.get(index);
    }

    /**
     * Joins the elements, each through transform when it is given. Bits of mask mark arguments
     * left at their default: 2 the prefix, 4 the postfix ("" both).
     */
    public static String H(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        int count = 0;
        for (Object element : iterable) {
            if (++count > 1) sb.append(separator);
            if (transform != null) {
                sb.append((CharSequence) transform.invoke(element));
            } else if (element == null || element instanceof CharSequence) {
                sb.append((CharSequence) element);
            } else if (element instanceof Character) {
                sb.append(((Character) element).charValue());
            } else {
                sb.append(element.toString());
            }
        }
        sb.append(postfix);
        return sb.toString();
    }

    /** A new list of the elements sorted by the comparator. */
    public static List J(Iterable iterable, Comparator comparator) {
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            if (collection.size() <= 1) return L(collection);
            Object[] array = collection.toArray();
            Arrays.sort(array, comparator);
            return Arrays.asList(array);
        }
        ArrayList list = new ArrayList();
        for (Object element : iterable) list.add(element);
        list.sort(comparator);
        return list;
    }

    /** A read-only list of the elements. */
    public static List L(Iterable iterable) {
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            if (size == 0) return CollectionsKt.emptyList();
            if (size == 1) {
                return Collections.singletonList(collection instanceof List ? ((List) collection).get(0) : collection.iterator().next());
            }
            return new ArrayList(collection);
        }
        ArrayList list = new ArrayList();
        for (Object element : iterable) list.add(element);
        return list.isEmpty() ? CollectionsKt.emptyList() : list.size() == 1 ? Collections.singletonList(list.get(0)) : list;
    }
}
