package b1;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags a row of list r. c is the dragged row, j/k where it started and h/i how far it moved; B is
 * when the current edge scroll began (Long.MIN_VALUE for none); s is the scroll step runnable.
 */
public final class ItemTouchHelper {
    public ViewHolder c;
    public float h;
    public float i;
    public float j;
    public float k;
    public final Callback m;
    public final RecyclerView r;
    public final Runnable s;
    public Rect A;
    public long B = Long.MIN_VALUE;

    public ItemTouchHelper(RecyclerView list, Callback callback) {
        this.r = list;
        this.m = callback;
        this.s = new app.tick.PlayerTicker(this, 5);
    }

    // Called after each scroll step with the dragged row; the list is redrawn around it.
    public final void n(ViewHolder holder) {
        if (holder == this.c) {
            this.r.invalidate();
        }
    }

    public static class Callback {
        /**
         * How far to scroll when a dragged row of size viewSize sticks out by outOfBounds pixels,
         * easing in over the first 2 s of the scroll; never 0 while it sticks out.
         */
        public int d(RecyclerView list, int viewSize, int outOfBounds, long msSinceStart) {
            int maxScroll = (int) (20 * list.getResources().getDisplayMetrics().density);
            int direction = (int) Math.signum(outOfBounds);
            float ratio = Math.min(1f, Math.abs(outOfBounds) / (float) Math.max(1, viewSize));
            float t = ratio - 1f;
            int capped = (int) (direction * maxScroll * (t * t * t * t * t + 1f));
            float time = msSinceStart > 2000L ? 1f : msSinceStart / 2000f;
            int value = (int) (capped * time * time * time * time * time);
            return value == 0 ? (outOfBounds > 0 ? 1 : -1) : value;
        }
    }
}
