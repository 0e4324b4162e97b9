package collections;

import java.util.List;

public final class EmptyLists {
    public static final List EMPTY = c3.q_2.f;

    private EmptyLists() {
    }
}
