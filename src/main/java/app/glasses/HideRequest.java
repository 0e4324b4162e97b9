package app.glasses;

// Takes the glasses window down.
public enum HideRequest implements SessionEvent {
    HIDE
}
