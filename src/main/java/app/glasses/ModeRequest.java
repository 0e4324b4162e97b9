package app.glasses;

// Switches the loop between the window (false) and head tracking (true).
public final class ModeRequest implements SessionEvent {
    public final boolean headMode;

    public ModeRequest(boolean headMode) {
        this.headMode = headMode;
    }
}
