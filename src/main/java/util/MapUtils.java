package util;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapUtils {
    public static Map mapOf(Pair... pairs) {
        return MapsKt.mapOf(pairs);
    }

    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static void putAll(Pair[] pairs, Map map) {
        MapsKt.putAll(map, pairs);
    }

    public static Map toMap(Map map) {
        return MapsKt.toMap(map);
    }
}
