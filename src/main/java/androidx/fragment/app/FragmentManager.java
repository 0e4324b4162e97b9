package androidx.fragment.app;

import android.os.Bundle;

/** A fragment manager; this app adds no fragments, so it never holds any. */
public final class FragmentManager {
    public final OnBackPressedCallback h = new OnBackPressedCallback(this, 0);
    public androidx.activity.OnBackPressedDispatcher g;

    /** Runs pending transactions; true when any ran. */
    public final boolean z(boolean allowStateLoss) {
        return false;
    }

    /** Pops the back stack; true when anything was popped. */
    public final boolean N() {
        return false;
    }

    /** The saved state of the fragments. */
    public final Bundle T() {
        return new Bundle();
    }
}
