package c3;

import java.util.Collection;

public final class k_2 {
    private k_2() {
    }

    /** The size of a collection, or 10 for any other iterable. */
    public static int B(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
