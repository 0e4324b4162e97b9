package app.tick;

import android.view.View;

/** Keeps a bottom sheet settling toward state b: the posted step (PlayerTicker kind 0) runs while c is set. */
public final class j_2 {
    public int b;
    public boolean c;
    public final PlayerTicker d = new PlayerTicker(this, 0);
    public final Object e;

    public j_2(Object behavior) {
        this.e = behavior;
    }

    public final void a(int targetState) {
        com.google.android.material.bottomsheet.BottomSheetBehavior<?> behavior =
                (com.google.android.material.bottomsheet.BottomSheetBehavior<?>) this.e;
        View view = behavior.Y != null ? behavior.Y.get() : null;
        if (view == null) {
            return;
        }
        this.b = targetState;
        if (!this.c) {
            view.postOnAnimation(this.d);
            this.c = true;
        }
    }
}
