package app.glasses;

// Attaches the motion source to the loop.
public enum AttachRequest implements SessionEvent {
    REDRAW
}
