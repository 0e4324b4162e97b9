package androidx.fragment.app;

/** Thrown when a switch over a closed set of values meets a value it does not list. */
public final class s_2 extends RuntimeException {
    public s_2() {
        super();
    }
}
