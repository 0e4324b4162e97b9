package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The lifecycle of one owner: c is its state, d(event) moves it and tells the observers, and
 * a(observer) adds an observer, which first gets the events up to the current state.
 */
public final class u_2 {
    public final s_2 f;
    public n_2 c = n_2.INITIALIZED;
    public final LinkedHashMap g = new LinkedHashMap();

    public u_2(s_2 owner) {
        this.f = owner;
    }

    public final void a(q_2 observer) {
        n_2 initial = c == n_2.DESTROYED ? n_2.DESTROYED : n_2.INITIALIZED;
        if (g.containsKey(observer)) return;
        g.put(observer, initial);
        n_2 reached = initial;
        while (reached.compareTo(c) < 0 && g.containsKey(observer)) {
            m_2 up = m_2.b(reached);
            if (up == null) break;
            observer.a(f, up);
            reached = up.a();
            g.put(observer, reached);
        }
    }

    public final void b(q_2 observer) {
        g.remove(observer);
    }

    public final void d(m_2 event) {
        n_2 next = event.a();
        if (c == n_2.INITIALIZED && next == n_2.DESTROYED) {
            throw new IllegalStateException("State must be at least CREATED to move to DESTROYED");
        }
        c = next;
        for (Object o : new ArrayList(g.keySet())) {
            if (!g.containsKey(o)) continue;
            g.put(o, next);
            ((q_2) o).a(f, event);
        }
        if (next == n_2.DESTROYED) {
            g.clear();
        }
    }
}
