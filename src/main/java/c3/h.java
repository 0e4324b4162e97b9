package c3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.collections.CollectionsKt;

/** Array helpers. */
public final class h {
    private h() {
    }

    /** Whether the array holds the value. */
    public static boolean I(int[] array, int value) {
        for (int element : array) {
            if (element == value) return true;
        }
        return false;
    }

    /** The first n elements as a list. */
    public static List O(float[] array, int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested element count " + n + " is less than zero.");
        }
        if (n == 0) return CollectionsKt.emptyList();
        if (n >= array.length) {
            if (array.length == 0) return CollectionsKt.emptyList();
            if (array.length == 1) return Collections.singletonList(array[0]);
            n = array.length;
        } else if (n == 1) {
            return Collections.singletonList(array[0]);
        }
        ArrayList list = new ArrayList(n);
        for (int i = 0; i < n; i++) list.add(array[i]);
        return list;
    }
}
