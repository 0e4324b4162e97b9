package recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** The gestures a swipe helper's detector reports; active while the helper is attached. */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final SwipeTouchHelper helper;
    public boolean active = true;

    public GestureListener(SwipeTouchHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return active;
    }
}
