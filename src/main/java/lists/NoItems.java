package lists;

import java.util.List;

// The shared empty list, c3.q_2's.
public final class NoItems {
    public static final List INSTANCE = c3.q_2.f;
}
