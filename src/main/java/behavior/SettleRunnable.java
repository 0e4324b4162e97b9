package behavior;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

/** Moves a released view on each frame until it settles, then reports a dismiss. */
public final class SettleRunnable implements Runnable {
    public final SwipeDismissBehavior f;
    public final View g;
    public final boolean h;

    public SettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.f = behavior;
        this.g = view;
        this.h = dismiss;
    }

    @Override
    public final void run() {
        q0.d_2 helper = f.a;
        if (helper != null && helper.f()) {
            g.postOnAnimation(this);
        } else if (h && f.b != null) {
            f.b.onDismiss(g);
        }
    }
}
