package androidx.lifecycle;

/** Has a lifecycle. */
public interface s_2 {
    u_2 d();
}
