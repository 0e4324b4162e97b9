package util;

import kotlin.collections.CollectionsKt;

public final class CollectionUtils2 {
    public static int sizeOrDefault(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
