package c3;

import java.util.ArrayList;

/** A resizable list used as a deque; a() is its size. */
public final class g extends ArrayList {
    public final int a() {
        return size();
    }
}
