package app.glasses;

// Probes the display with this id.
public final class ProbeRequest implements SessionEvent {
    public final int displayId;

    public ProbeRequest(int displayId) {
        this.displayId = displayId;
    }
}
