package app.glasses;

// Enters glasses mode; enabled says whether the display is glasses that track the head.
public final class EnterRequest implements SessionEvent {
    public final boolean enabled;

    public EnterRequest(boolean enabled) {
        this.enabled = enabled;
    }
}
