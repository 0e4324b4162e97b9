package app.glasses;

// Nothing to do.
public enum IdleAction implements TouchAction {
    INSTANCE
}
