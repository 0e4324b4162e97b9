package overlay;

// The anchor's state, by ordinal in state slot 4.
public enum AnchorState {
    NOT_SEEN,
    TRACKED,
    WEAK,
    COASTING,
    ANCHORED,
    LOST
}
