/*
 * Raises Kotlin's index-overflow error for collection helpers.
 */
package c3;

public final class j_2 {
    private j_2() {
    }

    public static void A() {
        kotlin.collections.CollectionsKt.throwIndexOverflow();
    }
}
