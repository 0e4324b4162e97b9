package app.glasses;

// Dismisses the offer dialog.
public enum DialogDismiss implements SessionEvent {
    INSTANCE
}
