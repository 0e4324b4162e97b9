package b1;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/** Ends a row's removal: the view is made opaque again for reuse and the row leaves j's list q. */
public final class e_2 extends AnimatorListenerAdapter {
    public final DefaultItemAnimator a;
    public final ViewHolder b;
    public final ViewPropertyAnimator c;
    public final View d;

    public e_2(DefaultItemAnimator animator, ViewHolder holder, ViewPropertyAnimator animation, View view) {
        this.a = animator;
        this.b = holder;
        this.c = animation;
        this.d = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        this.c.setListener(null);
        this.d.setAlpha(1f);
        this.a.q.remove(this.b);
    }
}
