/*
 * settleTo records only the newest target and posts the step at most once, so later calls made
 * while stepPosted stays set only change the target.
 */
package app.tick;

import android.view.View;

/** Keeps a bottom sheet settling toward targetState: the posted step (PlayerTicker kind 0) runs while stepPosted is set. */
public final class SettlingTracker {
    public int targetState;
    public boolean stepPosted;
    public final PlayerTicker step = new PlayerTicker(this, 0);
    public final Object behavior;

    public SettlingTracker(Object behavior) {
        this.behavior = behavior;
    }

    public final void settleTo(int targetState) {
        com.google.android.material.bottomsheet.BottomSheetBehavior<?> behavior =
                (com.google.android.material.bottomsheet.BottomSheetBehavior<?>) this.behavior;
        // With no view in Y, the call returns without touching the target or the flag.
        View view = behavior.Y != null ? behavior.Y.get() : null;
        if (view == null) {
            return;
        }
        this.targetState = targetState;
        if (!this.stepPosted) {
            // The step runs on the view's next animation frame.
            view.postOnAnimation(this.step);
            this.stepPosted = true;
        }
    }
}
