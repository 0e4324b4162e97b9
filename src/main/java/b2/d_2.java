/*
 * Compares two objects by an array of selectors: the first selector that tells them apart decides
 * the order.
 */
package b2;

import java.util.Comparator;
import kotlin.jvm.functions.Function1;

/** Kind 1 compares by each selector in turn (Function1 giving a Comparable), nulls first. */
public final class d_2 implements Comparator {
    public final Object f;
    public final int g;

    public d_2(Object selectors, int kind) {
        this.f = selectors;
        this.g = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        for (Function1 selector : (Function1[]) f) {
            Comparable x = (Comparable) selector.invoke(a);
            Comparable y = (Comparable) selector.invoke(b);
            // Equal references, including two nulls, tie, and a null sorts before any value, so
            // null against "a" gives -1.
            int c = x == y ? 0 : x == null ? -1 : y == null ? 1 : x.compareTo(y);
            if (c != 0) return c;
        }
        return 0;
    }
}
