package player;

// The order is read by PlayerActivity.applyHoldState.
public enum HoldStatus {
    NONE,
    STARTED,
    MOVED,
    ENDED,
    CANCELLED
}
