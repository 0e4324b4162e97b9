package app.glasses;

// Enters glasses mode; enabled says whether the display is glasses that track the head.
public final class Candidate implements SessionEvent {
    public final boolean enabled;

    public Candidate(boolean enabled) {
        this.enabled = enabled;
    }
}
