package app.glasses;

// The touchpad gesture in progress; GlassesTouchpadView matches them by ordinal.
public enum GestureState {
    IDLE,
    PRESSED,
    DRAGGING,
    HOLDING,
    PINCHING,
    TWO_TAP,
    DEAD
}
