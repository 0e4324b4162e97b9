package app.glasses;

// Switches the loop between the window (false) and head tracking (true).
public final class ModeRequest implements SessionEvent {
    public final boolean flipped;

    public ModeRequest(boolean flipped) {
        this.flipped = flipped;
    }
}
