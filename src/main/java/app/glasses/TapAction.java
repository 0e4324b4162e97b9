package app.glasses;

// A tap.
public enum TapAction implements TouchAction {
    INSTANCE
}
