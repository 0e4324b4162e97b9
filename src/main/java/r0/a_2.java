package r0;

import android.animation.ValueAnimator;

/** Keeps handler f's duration scale in step with the system animator scale. */
public final class a_2 implements ValueAnimator.DurationScaleChangeListener {
    public final c f;

    public a_2(c handler) {
        this.f = handler;
    }

    @Override
    public final void onChanged(float scale) {
        f.g = scale;
    }
}
