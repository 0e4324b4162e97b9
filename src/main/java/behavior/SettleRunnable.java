/*
 * Runs once per animation frame after a swiped view is let go: it keeps rescheduling itself while
 * the behavior's drag helper reports true from f(), then tells the dismiss listener if this run
 * was a dismissal.
 */
package behavior;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

/** Moves a released view on each frame until it settles, then reports a dismiss. */
public final class SettleRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    public final boolean dismiss;

    public SettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public final void run() {
        q0.ViewDragHelper helper = behavior.a;
        if (helper != null && helper.f()) {
            view.postOnAnimation(this);
        } else if (dismiss && behavior.b != null) {
            behavior.b.onDismiss(view);
        }
    }
}
