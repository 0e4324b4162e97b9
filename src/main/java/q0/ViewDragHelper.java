package q0;

import android.content.Context;
import android.view.View;
import android.widget.OverScroller;

/** Drags and settles a child view: a is the state (0 idle, 1 dragging, 2 settling), t the view. */
public final class ViewDragHelper {
    public int a;
    public final OverScroller q;
    public View t;

    public ViewDragHelper(Context context) {
        this.q = new OverScroller(context);
    }

    /** One settling step; true while the view is still on its way. */
    public final boolean f() {
        if (this.a == 2) {
            View view = this.t;
            boolean going = this.q.computeScrollOffset();
            if (view != null) {
                int dx = this.q.getCurrX() - view.getLeft();
                int dy = this.q.getCurrY() - view.getTop();
                if (dx != 0) {
                    view.offsetLeftAndRight(dx);
                }
                if (dy != 0) {
                    view.offsetTopAndBottom(dy);
                }
            }
            if (!going) {
                n(0);
            }
        }
        return this.a == 2;
    }

    public final void n(int state) {
        if (this.a != state) {
            this.a = state;
            if (state == 0) {
                this.t = null;
            }
        }
    }

    /** Starts settling the captured view t at left, top; true while it still has to move. */
    public final boolean o(int left, int top) {
        View view = this.t;
        if (view == null) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
        int dx = left - view.getLeft();
        int dy = top - view.getTop();
        if (dx == 0 && dy == 0) {
            this.q.abortAnimation();
            n(0);
            return false;
        }
        this.q.startScroll(view.getLeft(), view.getTop(), dx, dy, 256);
        n(2);
        return true;
    }
}
