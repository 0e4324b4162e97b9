package c3;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

/** The shared empty read-only list. */
public final class q_2 extends AbstractList implements RandomAccess, Serializable {
    public static final q_2 f = new q_2();

    private q_2() {
    }

    public final int size() {
        return 0;
    }

    public final Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }
}
