package c3;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

/** The shared empty read-only map. */
public final class r_2 extends AbstractMap implements Serializable {
    public static final r_2 f = new r_2();

    private r_2() {
    }

    public final Set entrySet() {
        return Collections.emptySet();
    }
}
