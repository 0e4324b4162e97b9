package r0;

import android.animation.ValueAnimator;

/** Keeps handler f's duration scale in step with the system animator scale. */
public final class DurationScaleListener implements ValueAnimator.DurationScaleChangeListener {
    public final AnimationHandler f;

    public DurationScaleListener(AnimationHandler handler) {
        this.f = handler;
    }

    @Override
    public final void onChanged(float scale) {
        f.g = scale;
    }
}
