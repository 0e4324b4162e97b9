package androidx.lifecycle;

/** A lifecycle state, in order. */
public enum n_2 {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
