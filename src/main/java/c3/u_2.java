package c3;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.collections.MapsKt;
import kotlin.Pair;

/** Map helpers; pairs are kotlin.Pair. */
public final class u_2 {
    private u_2() {
    }

    /** A hash map capacity that holds the expected size without rehashing. */
    public static int C(int expectedSize) {
        if (expectedSize < 0) return expectedSize;
        if (expectedSize < 3) return expectedSize + 1;
        if (expectedSize < 1073741824) return (int) ((expectedSize / 0.75f) + 1.0f);
        return Integer.MAX_VALUE;
    }

    /** A read-only map of the pairs, in their order. */
    public static Map D(Pair[] pairs) {
        if (pairs.length == 0) return MapsKt.emptyMap();
        LinkedHashMap map = new LinkedHashMap(C(pairs.length));
        G(pairs, map);
        return map;
    }

    /** A read-only copy of the map. */
    public static Map E(Map map) {
        int size = map.size();
        if (size == 0) return MapsKt.emptyMap();
        if (size == 1) {
            Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
            return Collections.singletonMap(entry.getKey(), entry.getValue());
        }
        return new LinkedHashMap(map);
    }

    public static void G(Pair[] pairs, Map map) {
        for (Pair pair : pairs) {
            map.put(pair.getFirst(), pair.getSecond());
        }
    }
}
