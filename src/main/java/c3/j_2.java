package c3;

import java.util.Arrays;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class j_2 {
    private j_2() {
    }

    /** A read-only list of the elements. */
    public static List z(Object[] elements) {
        return elements.length > 0 ? Arrays.asList(elements) : CollectionsKt.emptyList();
    }

    public static void A() {
        kotlin.collections.CollectionsKt.throwIndexOverflow();
    }
}
