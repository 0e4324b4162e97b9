package s1;

/** Work run inside a store's transaction (r1.d_2.b). */
public interface CriticalSection {
    void b();
}
