/*
 * fromKeyCode maps one key at a time without state, while detect keeps the down position and time
 * between ACTION_DOWN and ACTION_UP and decides only at the release, from the two end points.
 */
package gesture;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Turns keys and touchpad motion into gestures. A short touch that barely moves is a tap, a
 * longer move along its stronger axis a swipe, and a touch held still a menu gesture. accumX and
 * accumY sum trackball motion for the activity.
 */
public final class TouchpadGestureDetector {
    public float accumX;
    public float accumY;
    public float downX;
    public float downY;
    /**
     * -1 marks that no touch is in progress, so a stray ACTION_UP yields nothing.
     */
    public long downTime = -1L;

    /**
     * A null result means the key is not a gesture; arrow keys count only while the menu is open.
     */
    public static Gesture fromKeyCode(int keyCode, boolean menuOpen) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                return TapGesture.INSTANCE;
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BUTTON_START:
                return MenuGesture.INSTANCE;
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_ESCAPE:
                return CloseGesture.INSTANCE;
            case KeyEvent.KEYCODE_DPAD_UP:
                return menuOpen ? new DirectionGesture(LineupDirection.UP) : null;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return menuOpen ? new DirectionGesture(LineupDirection.DOWN) : null;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return menuOpen ? new DirectionGesture(LineupDirection.LEFT) : null;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return menuOpen ? new DirectionGesture(LineupDirection.RIGHT) : null;
            default:
                return null;
        }
    }

    // rangeX and rangeY are the device's axis ranges, 0 when unknown; moves are measured against them.
    public final Gesture detect(int action, float x, float y, long time, float rangeX, float rangeY) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.downX = x;
                this.downY = y;
                this.downTime = time;
                return null;
            case MotionEvent.ACTION_UP: {
                if (this.downTime < 0L) {
                    return null;
                }
                long held = time - this.downTime;
                // Cleared before deciding so a repeated ACTION_UP without a new ACTION_DOWN
                // returns null.
                this.downTime = -1L;
                float dx = x - this.downX;
                float dy = y - this.downY;
                // The swipe threshold is a tenth of the axis range, or 48 when the range is
                // unknown; a range of 1000 needs a move of 100.
                float limitX = rangeX > 0f ? rangeX * 0.1f : 48f;
                float limitY = rangeY > 0f ? rangeY * 0.1f : 48f;
                boolean movedX = Math.abs(dx) >= limitX;
                boolean movedY = Math.abs(dy) >= limitY;
                if (movedX || movedY) {
                    // Each move is scaled by its own threshold so axes of different ranges compare
                    // fairly: dx 150 over 100 gives 1.5, dy 60 over 48 gives 1.25, so the swipe is
                    // horizontal and positive dx gives 1; ties go horizontal.
                    if (Math.abs(dx) / limitX >= Math.abs(dy) / limitY) {
                        return new SwipeGesture(dx > 0f ? 1 : -1, 0);
                    }
                    return new SwipeGesture(0, dy > 0f ? 1 : -1);
                }
                // A still touch held 700 or more time units is a menu gesture, anything shorter a
                // tap.
                return held >= 700L ? MenuGesture.INSTANCE : TapGesture.INSTANCE;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch is forgotten, so its release gives nothing.
                this.downTime = -1L;
                return null;
            default:
                return null;
        }
    }
}
