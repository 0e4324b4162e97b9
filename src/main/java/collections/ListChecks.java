/*
 * Forwards to c3.j_2.A, which raises Kotlin's index-overflow error.
 */
package collections;

/** List helpers. */
public abstract class ListChecks {
    public static void throwIndexOverflow() {
        c3.j_2.A();
    }
}
