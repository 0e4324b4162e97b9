package overlay;

// The tracking mode, by ordinal in state slot 3.
public enum TrackingMode {
    ORIENTATION,
    VISUAL,
    METRIC,
    LOST
}
