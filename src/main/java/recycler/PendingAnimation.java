/*
 * Animates a released row's translationX from its current offset to a target, over 250 ms for a
 * swipe and 200 ms for a return. On end it removes itself from the helper's recoverAnimations,
 * then reports the swipe or resets the row, at most once.
 */
package recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Moves a released row to its end place: off the list when it was swiped (direction != 0, then
 * the callback is told), back into place otherwise.
 */
public final class PendingAnimation extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final SwipeTouchHelper helper;
    public final ItemViewHolder viewHolder;
    public final ValueAnimator animator;
    public final int direction;
    public boolean ended;

    public PendingAnimation(SwipeTouchHelper helper, ItemViewHolder holder, float fromX, float toX, int direction) {
        this.helper = helper;
        this.viewHolder = holder;
        this.direction = direction;
        this.animator = ValueAnimator.ofFloat(fromX, toX);
        this.animator.setDuration(direction != 0 ? 250 : 200);
        this.animator.addUpdateListener(this);
        this.animator.addListener(this);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        viewHolder.itemView.setTranslationX((Float) animation.getAnimatedValue());
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        ended = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        helper.recoverAnimations.remove(this);
        // A cancelled animation still ends, so the flag set in onAnimationCancel stops it from
        // reporting a swipe or resetting the row here.
        if (ended) {
            return;
        }
        ended = true;
        if (direction != 0) {
            helper.callback.onSwiped(viewHolder, direction);
        } else {
            ItemCallback.clearView(viewHolder);
        }
    }
}
