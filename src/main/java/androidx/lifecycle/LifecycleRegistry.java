package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The lifecycle of one owner: c is its state, d(event) moves it and tells the observers, and
 * a(observer) adds an observer, which first gets the events up to the current state.
 */
public final class LifecycleRegistry {
    public final LifecycleOwner f;
    public LifecycleState c = LifecycleState.INITIALIZED;
    public final LinkedHashMap g = new LinkedHashMap();

    public LifecycleRegistry(LifecycleOwner owner) {
        this.f = owner;
    }

    public final void a(LifecycleEventObserver observer) {
        LifecycleState initial = c == LifecycleState.DESTROYED ? LifecycleState.DESTROYED : LifecycleState.INITIALIZED;
        if (g.containsKey(observer)) return;
        g.put(observer, initial);
        LifecycleState reached = initial;
        while (reached.compareTo(c) < 0 && g.containsKey(observer)) {
            LifecycleEvent up = LifecycleEvent.b(reached);
            if (up == null) break;
            observer.a(f, up);
            reached = up.a();
            g.put(observer, reached);
        }
    }

    public final void b(LifecycleEventObserver observer) {
        g.remove(observer);
    }

    public final void d(LifecycleEvent event) {
        LifecycleState next = event.a();
        if (c == LifecycleState.INITIALIZED && next == LifecycleState.DESTROYED) {
            throw new IllegalStateException("State must be at least CREATED to move to DESTROYED");
        }
        c = next;
        for (Object o : new ArrayList(g.keySet())) {
            if (!g.containsKey(o)) continue;
            g.put(o, next);
            ((LifecycleEventObserver) o).a(f, event);
        }
        if (next == LifecycleState.DESTROYED) {
            g.clear();
        }
    }
}
