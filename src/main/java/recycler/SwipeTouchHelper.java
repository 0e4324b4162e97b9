package recycler;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lets the rows of recyclerView be swiped away sideways. A drag past the touch slop that is more
 * sideways than up or down takes the row; on release it leaves the list when it went half its
 * width or was flung fast enough that way, and callback is told. Otherwise it slides back.
 */
public final class SwipeTouchHelper {
    public final ItemCallback callback;
    public final TouchListener touchListener = new TouchListener(this);
    public final ArrayList recoverAnimations = new ArrayList();
    public RecyclerView recyclerView;
    public View overdrawChild;
    public VelocityTracker velocityTracker;
    public GestureListener gestureListener;
    public androidx.emoji2.text.s_2 gestureDetector;
    public float swipeEscapeVelocity;
    public float swipeEscapeMaxVelocity;
    public int touchSlop;
    public int activePointerId = -1;
    public float initialX;
    public float initialY;
    public float dX;
    public View candidate;
    public ItemViewHolder selected;

    public SwipeTouchHelper(ItemCallback callback) {
        this.callback = callback;
    }

    /** Hands the event to the velocity tracker and the gesture detector. */
    public final void feed(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        if (gestureDetector != null) {
            ((android.view.GestureDetector) gestureDetector.g_2).onTouchEvent(ev);
        }
    }

    /** Takes the row under the finger once the drag is long enough and sideways. */
    public final void checkSelectForSwipe(MotionEvent ev) {
        View child = candidate;
        if (child == null || activePointerId == -1) {
            return;
        }
        float dx = ev.getX() - initialX;
        float dy = ev.getY() - initialY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return;
        }
        ItemViewHolder holder = recyclerView.getChildViewHolder(child);
        if (holder == null) {
            return;
        }
        int allowed = callback.getSwipeDirections(holder);
        if ((allowed & (dx < 0 ? ItemCallback.LEFT : ItemCallback.RIGHT)) == 0) {
            return;
        }
        selected = holder;
        overdrawChild = child;
        initialX = ev.getX();
        dX = 0;
        ViewParent parent = recyclerView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /** Moves the taken row with the finger, only the ways it may be swiped. */
    public final void moveTo(float x) {
        int allowed = callback.getSwipeDirections(selected);
        float dx = x - initialX;
        if (dx < 0 && (allowed & ItemCallback.LEFT) == 0 || dx > 0 && (allowed & ItemCallback.RIGHT) == 0) {
            dx = 0;
        }
        dX = dx;
        selected.itemView.setTranslationX(dx);
    }

    /** Lets go of the taken row; a real release (up) may swipe it away. */
    public final void release(boolean up) {
        ItemViewHolder holder = selected;
        if (holder == null) {
            return;
        }
        selected = null;
        overdrawChild = null;
        View view = holder.itemView;
        int width = view.getWidth();
        int direction = up ? swipeDirection(holder, width) : 0;
        float target = direction == ItemCallback.LEFT ? -width : direction == ItemCallback.RIGHT ? width : 0;
        PendingAnimation animation = new PendingAnimation(this, holder, view.getTranslationX(), target, direction);
        recoverAnimations.add(animation);
        animation.animator.start();
    }

    private int swipeDirection(ItemViewHolder holder, int width) {
        int allowed = callback.getSwipeDirections(holder);
        int wanted = dX < 0 ? ItemCallback.LEFT : dX > 0 ? ItemCallback.RIGHT : 0;
        if (wanted == 0 || (allowed & wanted) == 0) {
            return 0;
        }
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000, swipeEscapeMaxVelocity);
            float vx = velocityTracker.getXVelocity(activePointerId == -1 ? 0 : activePointerId);
            int flung = vx < 0 ? ItemCallback.LEFT : ItemCallback.RIGHT;
            if (flung == wanted && Math.abs(vx) >= swipeEscapeVelocity) {
                return wanted;
            }
        }
        return Math.abs(dX) >= width * 0.5f ? wanted : 0;
    }

    /** A row view left the list: its swipe and pending animations end. */
    public final void onChildViewDetached(View view) {
        if (selected != null && selected.itemView == view) {
            ItemCallback.clearView(selected);
            selected = null;
            overdrawChild = null;
        }
        for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
            PendingAnimation animation = (PendingAnimation) recoverAnimations.get(i);
            if (animation.viewHolder.itemView == view) {
                animation.animator.cancel();
                recoverAnimations.remove(i);
                ItemCallback.clearView(animation.viewHolder);
            }
        }
    }
}
