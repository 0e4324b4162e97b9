/*
 * Keeps one owner's current state and, for each observer, the last state that observer was brought
 * to, in insertion order. Every event moves each observer straight to its target state with no
 * steps between: from CREATED, ON_RESUME reaches RESUMED without any ON_START. Reaching DESTROYED
 * drops all observers.
 */
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The lifecycle of one owner: handleLifecycleEvent moves its state and tells the observers, and
 * addObserver adds an observer, which first gets the events up to the current state.
 */
public final class LifecycleRegistry {
    public final LifecycleOwner owner;
    public LifecycleState state = LifecycleState.INITIALIZED;
    public final LinkedHashMap observers = new LinkedHashMap();

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    public final void addObserver(LifecycleEventObserver observer) {
        LifecycleState initial = state == LifecycleState.DESTROYED ? LifecycleState.DESTROYED : LifecycleState.INITIALIZED;
        if (observers.containsKey(observer)) return;
        observers.put(observer, initial);
        LifecycleState reached = initial;
        // Replays upward events from the starting state. With state RESUMED, a new observer gets
        // ON_CREATE, ON_START and ON_RESUME in turn. After destruction it starts at DESTROYED and
        // gets nothing. The loop stops if a callback removes the observer.
        while (reached.compareTo(state) < 0 && observers.containsKey(observer)) {
            LifecycleEvent up = LifecycleEvent.upFrom(reached);
            if (up == null) break;
            observer.onStateChanged(owner, up);
            reached = up.getTargetState();
            observers.put(observer, reached);
        }
    }

    public final void removeObserver(LifecycleEventObserver observer) {
        observers.remove(observer);
    }

    public final void handleLifecycleEvent(LifecycleEvent event) {
        LifecycleState next = event.getTargetState();
        if (state == LifecycleState.INITIALIZED && next == LifecycleState.DESTROYED) {
            throw new IllegalStateException("State must be at least CREATED to move to DESTROYED");
        }
        state = next;
        // Iterating over a copy lets callbacks add or remove observers. Removed observers are
        // skipped. Added observers were already caught up by addObserver, because state was set
        // above.
        for (Object o : new ArrayList(observers.keySet())) {
            if (!observers.containsKey(o)) continue;
            observers.put(o, next);
            ((LifecycleEventObserver) o).onStateChanged(owner, event);
        }
        if (next == LifecycleState.DESTROYED) {
            observers.clear();
        }
    }
}
