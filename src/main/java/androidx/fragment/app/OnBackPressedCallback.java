package androidx.fragment.app;

import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.jvm.functions.Function0;

/**
 * A back callback: cancellables hold what removes it again, enabledChangedCallback is told when
 * enabled changes. OnBackPressedDispatcher.onBackPressed runs the case for its kind on its owner.
 */
public final class OnBackPressedCallback {
    public boolean enabled;
    public final CopyOnWriteArrayList cancellables = new CopyOnWriteArrayList();
    public o3.c enabledChangedCallback;
    public final int kind;
    public final Object owner;

    public OnBackPressedCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /** The XR player's back callback (kind 2), enabled from the start. */
    public OnBackPressedCallback(Object owner) {
        this(owner, 2);
        this.enabled = true;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        o3.c changed = this.enabledChangedCallback;
        if (changed != null) {
            ((Function0) changed).invoke();
        }
    }
}
