package androidx.lifecycle;

/** Told of each lifecycle event of an owner. */
public interface q_2 {
    void a(s_2 owner, m_2 event);
}
