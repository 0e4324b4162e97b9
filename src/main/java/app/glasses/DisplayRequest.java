package app.glasses;

// Shows the glasses window on this display.
public final class DisplayRequest implements SessionEvent {
    public final int displayId;

    public DisplayRequest(int displayId) {
        this.displayId = displayId;
    }
}
