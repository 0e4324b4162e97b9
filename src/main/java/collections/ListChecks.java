package collections;

import java.util.List;

/** List helpers. */
public abstract class ListChecks {
    public static List listOf(Object[] elements) {
        return c3.j_2.z(elements);
    }

    public static void throwIndexOverflow() {
        c3.j_2.A();
    }
}
