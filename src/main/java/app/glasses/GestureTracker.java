package app.glasses;

// The touchpad's gesture state between events.
public final class GestureTracker {
    public final int touchSlop;
    public GestureState state = GestureState.IDLE;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public long downTime;
    public boolean longPressEnabled;
    public long secondDownTime;
    public float startSpan;
    public float lastSpan;
    public boolean spanChanged;
    public boolean twoTapCandidate;

    public GestureTracker(int touchSlop) {
        this.touchSlop = touchSlop;
    }

    /** An armed press held 250 ms becomes a hold; the result is LongPressAction then. */
    public TouchAction checkLongPress(long now) {
        if (state == GestureState.PRESSED && longPressEnabled && now - downTime >= 250L) {
            state = GestureState.HOLDING;
            return LongPressAction.INSTANCE;
        }
        return IdleAction.INSTANCE;
    }
}
