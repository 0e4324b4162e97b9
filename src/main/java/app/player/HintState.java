package app.player;

// The engine's hint, by ordinal in state slot 2.
public enum HintState {
    SEARCHING,
    SEARCHING_AGAIN,
    MOVING,
    PLACEMENT,
    TRACKING_LOST,
    NONE
}
