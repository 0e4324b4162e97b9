package app.glasses;

// Leaves glasses mode; showNotice adds the "disconnected" toast.
public final class ResetRequest implements SessionEvent {
    public final boolean showNotice;

    public ResetRequest(boolean showNotice) {
        this.showNotice = showNotice;
    }
}
