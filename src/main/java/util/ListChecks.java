package util;

import kotlin.collections.CollectionsKt;

public final class ListChecks {
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
