package app.glasses;

// Probes the display with this id.
public final class ProbeRequest implements SessionEvent {
    public final int kind;

    public ProbeRequest(int kind) {
        this.kind = kind;
    }
}
