package recycler;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/** Feeds a list's touch events to its swipe helper. */
public final class TouchListener {
    public final SwipeTouchHelper helper;

    public TouchListener(SwipeTouchHelper helper) {
        this.helper = helper;
    }

    public final boolean onInterceptTouchEvent(RecyclerView list, MotionEvent ev) {
        helper.feed(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                helper.activePointerId = ev.getPointerId(0);
                helper.initialX = ev.getX();
                helper.initialY = ev.getY();
                helper.candidate = list.findChildViewUnder(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (helper.selected == null) {
                    helper.checkSelectForSwipe(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                helper.activePointerId = -1;
                helper.release(false);
                break;
            default:
                break;
        }
        return helper.selected != null;
    }

    public final void onTouchEvent(RecyclerView list, MotionEvent ev) {
        helper.feed(ev);
        if (helper.activePointerId == -1) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (helper.selected != null) {
                    helper.moveTo(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
                helper.release(true);
                helper.activePointerId = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                helper.activePointerId = -1;
                helper.release(false);
                break;
            default:
                break;
        }
    }

    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept) {
            helper.release(false);
        }
    }
}
