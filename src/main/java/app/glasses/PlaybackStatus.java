package app.glasses;

// The phases of a glasses session; callers match them by ordinal.
public enum PlaybackStatus {
    IDLE,
    OFFERED,
    STARTING,
    WINDOW,
    HEAD,
    RECONNECTING,
    STOPPED
}
