package androidx.fragment.app;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A back callback: a tells whether it is enabled, b holds what removes it again, c is told when
 * a changes. OnBackPressedDispatcher.c runs the case for kind d on owner e.
 */
public final class OnBackPressedCallback {
    public boolean a;
    public final CopyOnWriteArrayList b = new CopyOnWriteArrayList();
    public o3.c c;
    public final int d;
    public final Object e;

    public OnBackPressedCallback(Object owner, int kind) {
        this.d = kind;
        this.e = owner;
    }

    /** The XR player's back callback (kind 2), enabled from the start. */
    public OnBackPressedCallback(Object owner) {
        this(owner, 2);
        this.a = true;
    }

    public final void a(boolean enabled) {
        this.a = enabled;
        o3.c changed = this.c;
        if (changed != null) {
            ((n3.a_2) changed).a();
        }
    }
}
