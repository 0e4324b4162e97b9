package b1;

import android.animation.ValueAnimator;

/** A fast-scroller's show and hide animation: A is 0 hidden, 1 showing, 2 shown, 3 hiding. */
public final class FastScroller {
    public final ValueAnimator z = ValueAnimator.ofFloat(0f, 1f);
    public int A;
}
