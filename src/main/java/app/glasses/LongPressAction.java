package app.glasses;

// A long press, which starts a hold.
public enum LongPressAction implements TouchAction {
    INSTANCE
}
